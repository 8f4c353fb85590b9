// Stands in for Sourcepoint's CMP library (not served): the user's action and the message language.
package com.sourcepoint.cmplibrary.model

enum class ActionType { ACCEPT_ALL, REJECT_ALL }

data class ConsentAction(val actionType: ActionType)

enum class MessageLanguage { ENGLISH, FRENCH }
