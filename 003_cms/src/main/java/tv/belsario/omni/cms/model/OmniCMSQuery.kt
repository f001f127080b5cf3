package tv.belsario.omni.cms.model

/** Base interface for all Query types */
interface OmniCMSQuery
