/*
 * Holds a nullable name, role and character; all three must be passed.
 */
package tv.belsario.omni.cms.belsario

data class CreditResponse(val name: String?, val role: String?, val character: String?)
