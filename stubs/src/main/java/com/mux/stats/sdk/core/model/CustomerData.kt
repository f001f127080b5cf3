// Stand-in for Mux Data's customer data model (com.mux.stats.sdk, not served): the video, player and
// custom fields a view is reported with. The player reads them; a subclass of its Mux extension fills them.
package com.mux.stats.sdk.core.model

class CustomerData {
    var customerVideoData: CustomerVideoData = CustomerVideoData()
    var customerPlayerData: CustomerPlayerData = CustomerPlayerData()
    var customData: CustomData? = null
}

class CustomerVideoData {
    var videoTitle: String? = null
    var videoId: String? = null
}

class CustomerPlayerData {
    var viewerUserId: String? = null
    var playerName: String? = null
    var subPropertyId: String? = null
}

class CustomData {
    var customData2: String? = null
    var customData4: String? = null
    var customData5: String? = null
    var customData7: String? = null
}
