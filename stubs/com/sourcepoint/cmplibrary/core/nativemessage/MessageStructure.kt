// Stands in for Sourcepoint's CMP library (not served): a native message's content.
package com.sourcepoint.cmplibrary.core.nativemessage

class MessageStructure
