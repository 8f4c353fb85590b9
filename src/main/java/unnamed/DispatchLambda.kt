/*
 * Holds a case number and two captured values, and on invoke casts the values to the types that
 * case expects and runs one operation, so one class serves as many small closures. invoke sends
 * most cases to a helper (storeFile, runEffect, changedKeys, collectTypes, resolveType, describe),
 * and each helper switches on caseId again, so a case number must be handled the same way in both
 * places. Cases with no result run an effect and yield Unit. A case number that invoke does not
 * match falls through to describe. A target or argument of the wrong type fails with
 * ClassCastException at its cast.
 */
package unnamed

import android.content.Context
import android.graphics.ImageDecoder
import android.view.ViewGroup
import java.io.File
import java.util.LinkedHashSet
import java.util.UUID
import kotlin.math.max

// Runs one of several captured operations, chosen by caseId, on target and argument.
class DispatchLambda(val caseId: Int, val target: Any?, val argument: Any?) :
    ArityLambda(0), Function0<Any?> {
    /**
     * The result type depends on caseId: a File, Unit, a type, a descriptor, a Drawable, a set, a
     * list or a String, so each caller must cast to what its own case returns.
     */
    override fun invoke(): Any? = when (caseId) {
        0 -> storeFile()
        1 -> storeFile()
        2 -> {
            runEffect()
            Unit
        }
        3 -> {
            runEffect()
            Unit
        }
        4 -> {
            runEffect()
            Unit
        }
        // The owner's explicit type, once resolved, wins; without one the argument is used, and a
        // null argument makes the !! throw NullPointerException.
        5 -> (target as TypeOwner).explicitType?.resolvedType() ?: (argument as ResolvedType?)!!
        6 -> TypeEntryWrapper((target as TypeOwner).scope().findEntry(argument as String))
        7 -> {
            // The finally block closes whatever decoder this ref holds; if nothing sets it, it
            // stays null and only the source is closed.
            val decoderRef = ValueRef<ImageDecoder>()
            val decoder = target as AnimatedImageDecoder
            var imageSource = decoder.source
            if (decoder.rewriteSource) {
                // The source's leading bytes are compared from offset 0 against two signatures; no
                // other source is wrapped.
                val bytes = imageSource.source()
                // Sources starting with one of the known signatures are wrapped before decoding.
                if (bytes.rangeEquals(0L, HeaderSignatures.primary) ||
                    bytes.rangeEquals(0L, HeaderSignatures.secondary)
                ) {
                    // The replacement BufferedImageSource is assigned to imageSource, so the
                    // decoder reads it and the finally block closes it.
                    val wrapped = buffer(FrameDelaySource(imageSource.source()))
                    val context = decoder.options.context
                    imageSource = BufferedImageSource(wrapped, ContextLambda(context, 0), null)
                }
            }
            // The decoder and the image source are closed whether decoding returns or throws, with
            // the decoder closed first.
            try {
                val source = AnimatedImageDecoder.decoderSource(decoder, imageSource)
                ImageDecoder.decodeDrawable(
                    source,
                    HeaderDecodedListener(decoderRef, decoder, argument as DecodeRequest),
                )
            } finally {
                decoderRef.value?.close()
                imageSource.close()
            }
        }
        8 -> changedKeys()
        9 -> {
            // No type is valid for the receiver here: a value fails the cast, null fails the call.
            if (target != null) {
                throw ClassCastException()
            }
            throw NullPointerException()
        }
        10 -> {
            runEffect()
            Unit
        }
        11 -> {
            runEffect()
            Unit
        }
        12 -> {
            val lookup = target as FunctionLookup
            val container = lookup.container
            val name = argument as String
            val signature = lookup.signature
            val members: Collection<*>
            val matches: List<*>
            // The name "<init>" selects constructors; any other name selects functions with that
            // name. Both paths keep only members whose mapped JVM signature string equals
            // lookup.signature.
            if (name == "<init>") {
                members = container.constructorDescriptors().toList()
                matches = members.filter { member ->
                    val constructor = member as ConstructorDescriptor
                    val jvmSignature = if (constructor.isPrimary()) {
                        val owner = constructor.containingDeclaration()
                        if (isInlineClass(owner)) {
                            // Inline class constructors are matched by their returned owner type.
                            val raw = mapSignature(constructor).asString()
                            // The mapped signature must name constructor-impl and end in )V. The
                            // trailing V is then replaced by the owner's type descriptor, so the
                            // compared string ends in the owner type instead of void.
                            require(raw.startsWith("constructor-impl") && raw.endsWith(")V")) {
                                "Invalid signature of $constructor: $raw"
                            }
                            val ownerId = classIdOf(constructor.containingDeclaration())!!.asString()
                            raw.removeSuffix("V") + toTypeDescriptor(ownerId)
                        } else {
                            mapSignature(constructor).asString()
                        }
                    } else {
                        mapSignature(constructor).asString()
                    }
                    jvmSignature == signature
                }
            } else {
                members = container.functionsByName(Name.identifier(name))
                matches = members.filter { mapSignature(it as FunctionDescriptor).asString() == signature }
            }
            // Zero matches and several matches are both errors. The message lists every candidate
            // member, one per line, or says that no members were found when the candidate list is
            // empty.
            if (matches.size != 1) {
                val rendered = members.joinToString("\n", transform = MemberFormatters.member)
                throw ReflectionResolutionError(
                    "Function '$name' (JVM signature: $signature) not resolved in $container:" +
                        if (rendered.isEmpty()) " no members found" else "\n$rendered",
                )
            }
            matches.single() as FunctionDescriptor
        }
        13 -> describe()
        14 -> {
            val factory = target as InterfaceClassFactory
            val computeContainer = factory.containingDeclarationFactory
            val module = factory.module
            val container = computeContainer.invoke(module)
            val storageManager = argument as StorageManager
            // Builds an abstract interface in the container computed for the module, with the
            // built-ins Any type as its only supertype.
            val descriptor = SyntheticClassDescriptor(
                container,
                InterfaceClassFactory.className,
                Modality.ABSTRACT,
                ClassKind.INTERFACE,
                listOf(module.builtIns().anyType()),
                storageManager,
            )
            // The member scope is attached before the descriptor is returned, so callers never get
            // one without a scope.
            descriptor.initialize(InterfaceMemberScope(storageManager, descriptor), emptySet<Any?>(), null)
            descriptor
        }
        15 -> {
            val builtIns = target as PlatformBuiltIns
            val module = builtIns.builtInsModule()
            // Case 15 wraps the builtIns' module and the given storage manager, passing a
            // ProviderLambda (case 12) that captures the builtIns.
            BuiltInsExtension(module, argument as StorageManager, ProviderLambda(12, builtIns))
        }
        16 -> resolveType()
        17 -> {
            val lazyClass = target as LazyJavaClass
            val outerClass = argument as ClassDescriptor
            val context = lazyClass.resolverContext
            val components = context.components as JavaResolverComponents
            // Copies the components into a new resolver context for the nested class.
            val copied = JavaResolverComponents(
                components.storageManager,
                components.finder,
                components.kotlinClassFinder,
                components.deserializedDescriptorResolver,
                components.signaturePropagator,
                components.errorReporter,
                components.propertyInitializerEvaluator,
                components.samConversionResolver,
                components.sourceElementFactory,
                components.moduleClassResolver,
                components.packagePartProvider,
                components.supertypeLoopChecker,
                components.lookupTracker,
                components.module,
                components.reflectionTypes,
                components.typeQualifierResolver,
                components.signatureEnhancement,
                components.javaClassesTracker,
                components.settings,
                components.kotlinTypeChecker,
                components.typeEnhancementState,
                components.javaModuleResolver,
            )
            // The child context reuses the parent's type parameter resolver and qualifier
            // delegate; only the components object is new.
            val childContext = JavaResolverContext(
                copied,
                context.typeParameterResolver as TypeParameterResolver,
                context.qualifiersDelegate as LazyValue,
            )
            // The nested class keeps the parent's containing declaration and source class, and
            // records argument as its outer class.
            LazyJavaClass(childContext, lazyClass.containingDeclaration(), lazyClass.sourceClass, outerClass)
        }
        19 -> resolveType()
        20 -> {
            val context = target as JavaResolverContext
            // Cases 20 and 21 differ only in where the annotations come from: an annotated owner
            // here, the annotations themselves in case 21. Both add them to the context's default
            // qualifiers.
            val annotations = (argument as AnnotatedOwner).annotations
            (context.components as JavaResolverComponents).typeQualifierResolver
                .withAdditionalAnnotations(context.defaultQualifiers.value as QualifierDefaults, annotations)
        }
        21 -> {
            val context = target as JavaResolverContext
            val annotations = argument as Annotations
            (context.components as JavaResolverComponents).typeQualifierResolver
                .withAdditionalAnnotations(context.defaultQualifiers.value as QualifierDefaults, annotations)
        }
        22 -> LazyPackageFragment((target as LazyPackageProvider).context, argument as JavaPackageSource)
        23 -> changedKeys()
        24 -> collectTypes()
        25 -> collectTypes()
        26 -> collectTypes()
        // The holder's computation runs on every call, and its result is refined.
        27 -> (target as TypeRefiner).refineType((argument as LazyTypeHolder).computation.invoke() as KotlinTypeRef)
        28 -> collectTypes()
        else -> describe()
    }

    fun describe(): String = when (caseId) {
        13 -> {
            val annotationClass = target as Class<*>
            val values = argument as Map<*, *>
            // Example: an empty value map still yields @ plus the canonical name plus (), because
            // the prefix and postfix are always appended.
            val builder = StringBuilder()
            builder.append('@')
            builder.append(annotationClass.canonicalName)
            values.entries.joinTo(builder, ", ", "(", ")", transform = ValueFormatters.entry)
            builder.toString()
        }
        else -> {
            // Reached for any case number other than 13; the message reports how many digits were
            // read against what the format requires.
            val state = target as ParseState
            val format = argument as DigitsFormat
            "Only found ${state.digitCount} digits in a row, but need to parse ${format.requirement()}"
        }
    }

    fun collectTypes(): List<*> = when (caseId) {
        24 -> {
            // Type annotations are loaded with the scope's own name resolver.
            val scope = (target as DeserializedMember).scope
            (scope.components as DeserializationComponents).annotationLoader
                .loadTypeAnnotations(argument as ProtoTypeRef, scope.nameResolver as NameResolver)
        }
        25 -> {
            // Class annotations are loaded for the class's container and copied into a list.
            val deserializedClass = target as DeserializedClass
            val loader = (deserializedClass.scope.components as DeserializationComponents).annotationLoader
            val protoClass = argument as ProtoClassRef
            (loader.loadClassAnnotations(deserializedClass.container, protoClass) as Iterable<*>).toList()
        }
        26 -> {
            val collector = target as SupertypeCollector
            val supertypes = (argument as SupertypeOwner).supertypes() as Iterable<*>
            val checker = TypeCheckers.default
            // The mapping's receiver is always null here, so this branch always fails.
            throw NullPointerException()
        }
        else -> {
            // A lazy value that computed to null counts as an empty list; each supertype is
            // refined in order with the given refiner.
            val computed = (target as LazySupertypes).computed.value as List<*>?
            val refiner = argument as TypeRefiner
            (computed ?: emptyList<Any?>()).map { (it as RefinableType).refine(refiner) }
        }
    }

    fun changedKeys(): Set<*>? = when (caseId) {
        8 -> {
            // Every journal in the cache is visited. The first record tagged with mutationId is
            // removed, and the keys whose values changed are gathered into one ordered set.
            val cache = (target as OptimisticStoreOwner).optimisticCache.value as OptimisticCache
            val mutationId = argument as UUID
            val set = LinkedHashSet<String>()
            val iterator = cache.journals.entries.iterator()
            while (iterator.hasNext()) {
                val journal = iterator.next().value as RecordJournal
                val history = journal.history
                val index = history.indexOfFirst { (it as Record).mutationId == mutationId }
                // With no matching record, the journal contributes nothing and is kept.
                val removal = if (index == -1) {
                    RemovalResult(emptySet<String>(), false)
                } else if (history.size == 1) {
                    // A match in a one-record history reports all field keys of the current record
                    // and marks the journal empty, so the loop drops it.
                    RemovalResult(journal.current.fieldKeys(), true)
                } else {
                    val previous = journal.current
                    history.removeAt(index)
                    // Re-merges the remaining records from the one before the removed entry.
                    var merged: Record? = null
                    // Example: in history [A,B,C], removing B (index 1) leaves [A,C] and merges A
                    // with C. Removing A (index 0) merges B with C. Removing C (index 2) keeps
                    // only B.
                    for (position in max(0, index - 1) until history.size) {
                        val record = history[position] as Record
                        merged = if (merged == null) record else merged.mergeWith(record).first as Record
                    }
                    val mergedRecord = merged!!
                    journal.current = mergedRecord
                    // journal.current has already been replaced when this check runs; a key
                    // mismatch throws IllegalStateException.
                    check(previous.key == mergedRecord.key) {
                        "Cannot compute changed keys on record with different keys: '${previous.key}' - '${mergedRecord.key}'"
                    }
                    val oldFields = previous.fields
                    val oldKeys = oldFields.keys
                    val newFields = mergedRecord.fields
                    val newKeys = newFields.keys
                    val common = oldKeys intersect newKeys
                    // Example: old fields {a=1,b=2} and new fields {b=3,c=4} give common {b},
                    // added {a,c} and modified [b]. For record key r the result is r.a, r.c, r.b.
                    // Keys only on the old side are counted as added too.
                    val added = (oldKeys - common) + (newKeys - common)
                    val modified = common.filter { oldFields[it] != newFields[it] }
                    RemovalResult((added + modified).map { "${previous.key}.$it" }.toSet(), false)
                }
                set.addAll(removal.changedKeys as Set<String>)
                if (removal.becameEmpty) {
                    // The journal entry is removed through the iterator, which is how a map entry
                    // can be dropped during iteration.
                    iterator.remove()
                }
            }
            set
        }
        else -> {
            val finder = ((target as JavaResolverContext).components as JavaResolverComponents).finder
            val packageFqName = (argument as LazyPackageScope).ownerPackage.fqName
            // The finder offers no known class names for the package.
            null
        }
    }

    fun storeFile(): File = when (caseId) {
        0 -> run {
            // Example: a fileName of settings.pb resolves to datastore/settings.pb under the
            // application context's files directory.
            val context = target as Context
            val fileName = (argument as DataStoreFileSpec).fileName
            File(context.applicationContext.filesDir, "datastore/$fileName")
        }
        else -> run {
            val context = target as Context
            val name = (argument as PreferencesFileSpec).name
            // Example: the name user gives datastore/user.preferences_pb, in the same directory as
            // case 0.
            val fileName = "$name.preferences_pb"
            File(context.applicationContext.filesDir, "datastore/$fileName")
        }
    }

    fun resolveType(): SimpleType = when (caseId) {
        16 -> {
            val extension = target as BuiltInsExtension
            val module = extension.settings().ownerModule
            // Looks up InterfaceClassFactory's class id in the settings' owner module, with
            // MissingClasses passed as findClass's third argument, and returns the default type of
            // the result.
            findClass(
                module,
                InterfaceClassFactory.classId,
                MissingClasses(argument as StorageManager, extension.settings().ownerModule),
            ).defaultType()
        }
        else -> (target as JavaResolverContext).module().builtIns()
            .classByName((argument as BuiltInTypeKey).typeName)
            .defaultType()
    }

    fun runEffect() {
        when (caseId) {
            2 -> run {
                // The effect and container go into a TaskLambda (case 4), which transitionSupport
                // runs after the transition; a null q makes the !! throw.
                val effect = target as androidx.fragment.app.g
                val transitionSupport = effect.f
                val transition = effect.q!!
                val container = argument as ViewGroup
                transitionSupport.runAfterTransition(TaskLambda(4, effect, container), transition)
            }
            3 -> run {
                (target as ObserverHost).removeObserver(argument as ObserverEntry)
            }
            4 -> run {
                val tracker = (target as ListenerRegistration).tracker
                val listener = argument as ChangeListener
                // Holding tracker.lock makes the removal and the empty check one step for any
                // other code that locks it.
                synchronized(tracker.lock) {
                    // Tracking stops once the last listener is gone.
                    if (tracker.listeners.remove(listener) && tracker.listeners.isEmpty()) {
                        tracker.stop()
                    }
                }
            }
            10 -> run {
                val controller = target as ResultLauncherController
                val host = argument as androidx.fragment.app.p
                val launcher = controller.resultLauncher
                // With no launcher this case does nothing. Otherwise a job starts in the host's
                // lifecycle scope, carrying the callback, coordinator, launcher and the enabled
                // flag as read at this moment.
                if (launcher != null) {
                    val enabled = (controller.launchOptions as LaunchOptions).enabled
                    val callback = CallbackLambda(6, controller, host)
                    val coordinator = controller.coordinator
                    val request = LaunchRequestLambda(callback, coordinator, host, launcher, enabled, null)
                    lifecycleScopeOf(host).launchJob(block = HostLaunchLambda(host, request, null))
                }
            }
            else -> run {
                // Reached from invoke only for case 11. The item list is posted as an ItemsTask to
                // the executor in the dispatcher's config, not run in place.
                val dispatcher = (target as ItemSource).host.dispatcher
                val items = argument as List<*>
                runOn((dispatcher.config as DispatchConfig).executor, ItemsTask(items, dispatcher, 2))
            }
        }
    }
}
