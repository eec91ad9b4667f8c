/*
 * Adds no fields to BaseResultBean and only names the send-code response type.
 */
package com.app.lib.bean

class SendCodeBean : BaseResultBean()
