/*
 * Builds the tracker with provider id "pmc". Its connector factory is created on first access and
 * does nothing when invoked.
 */
package unnamed

/**
 * The PMC e-mail provider: its session on the account store and its connector, the e-mail form,
 * which needs no handler of its own.
 */
class PmcSessionTracker(tokenController: SessionPreferences) :
    AbstractSessionTracker("pmc", tokenController), ConnectorComponent {
    override val factory: Lazy<Any> = lazy { ConnectorFactory { _, _, _ -> Unit } }
}
