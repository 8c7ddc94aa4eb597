package com.lorrilix.prideplex.models.Profile

/**
 * Gson root of the ADD_UPDATE_PROFILE reply: the user's profile as the server defines it. The
 * form fields (additionalFieldData) drive the profile screens; keyValueData is the same profile
 * as slug/value pairs (MoreFragment greets the user with the "name" one).
 */
class AdditionalField(var result: Result? = null) {

    class Result(
        var additionalFieldData: ArrayList<AdditionalFieldData>? = null,
        var keyValueData: ArrayList<KeyValueData>? = null,
        /**
         * Not in the reply: UpdateProfileActivity sets it once Save has been pressed, so that the
         * rows show the error of each required field left empty.
         */
        @Transient var btnClicked: Boolean = false
    )

    /**
     * One field of the profile form. type is "input", "input_calender" or "radio" (whose choices
     * are attributes); isRequired is "1" for a field that must be filled; slug is the key its
     * value is saved under.
     */
    class AdditionalFieldData(
        var slug: String? = null,
        var title: String? = null,
        var type: String? = null,
        var fieldValue: String? = null,
        var isRequired: String? = null,
        var errorMessage: String? = null,
        var attributes: ArrayList<String>? = null
    )

    /**
     * slug pairs with an AdditionalFieldData slug. value is null when the field was left unset.
     */
    class KeyValueData(var slug: String? = null, var value: String? = null)
}
