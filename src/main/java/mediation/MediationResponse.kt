/*
 * Wraps a mediation response body as an unparsed string.
 */
package mediation

class MediationResponse(val body: String)
