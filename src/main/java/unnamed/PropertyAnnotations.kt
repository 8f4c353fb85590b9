package unnamed

/**
 * correspondingProperty is not stored; only the annotations go to the base.
 */
internal class PropertyAnnotations(correspondingProperty: PropertyDescriptor, annotations: Playlist) :
    BaseAnnotations(annotations)
