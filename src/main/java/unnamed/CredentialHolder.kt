/*
 * Takes a Credential at construction but keeps no property or member for it.
 */
package unnamed

class CredentialHolder(credential: Credential)
