package com.example.zgwuliupingtai.interfaces

/**
 * Items shown in a picker supply their display text through this.
 */
interface IPickerViewData {
    /**
     * Picker item view text，PickerView will call this method to get item text
     */
    fun getPickerViewText(): String
}
