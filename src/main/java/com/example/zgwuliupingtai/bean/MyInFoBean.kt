/*
 * Profile response that reuses LoginBean's structure unchanged, adding no members.
 */
package com.example.zgwuliupingtai.bean

class MyInFoBean : LoginBean()
