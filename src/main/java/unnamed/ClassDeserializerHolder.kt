package unnamed

class ClassDeserializerHolder(
    storageManager: xn3,
    moduleDescriptor: r94,
    classDataFinder: i03,
    annotationAndConstantLoader: w10,
    packageFragmentProvider: gg3,
    notFoundClasses: ff6,
    kotlinTypeChecker: yg4,
    typeAttributeTranslators: g92
) {

    /**
     * Built once at construction. storageManager is shared with mq5.
     */
    val components: fd1 = fd1(
        storageManager,
        moduleDescriptor,
        classDataFinder,
        annotationAndConstantLoader,
        packageFragmentProvider,
        u04.e,
        nx5.d,
        tn1.a,
        notFoundClasses,
        (moduleDescriptor.d as? e63)?.I() ?: hm0.b,
        (moduleDescriptor.d as? e63)?.I() ?: k80.e,
        v73.a,
        kotlinTypeChecker,
        mq5(storageManager, tn1.a),
        typeAttributeTranslators.b,
        q63.a)
}
