/*
 * Two lookups of a cryptographic engine by algorithm name: EnginePolicy takes only the name, and
 * EngineSource is also handed a provider.
 */
package crypto

import java.security.Provider

interface EnginePolicy {
    fun getInstance(algorithm: String): Any?
}

/** Makes an engine (a Cipher, ...) from a provider; the caller hands it in. */
fun interface EngineSource {
    fun getInstance(algorithm: String, provider: Provider): Any?
}
