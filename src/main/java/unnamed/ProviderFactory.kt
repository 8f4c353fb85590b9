/*
 * A zero-argument function object that computes a value chosen by the integer kind, reading its
 * input from source cast to whatever type that kind expects. The results include screen view-model
 * creators, pager accessors, a content-based hash of a map, type-system data such as supertypes,
 * member lists and name sets, and a locked copy of an option holder. invoke is the single entry
 * point. For grouped kinds it calls create, computeSupertypes, getNames, buildMap or
 * collectMemberNames, and each of these switches on kind again to pick its branch. Both fields are
 * fixed at construction, so a kind paired with a source of another type fails with
 * ClassCastException.
 */
package unnamed

import com.telsanex.bliss.ui.reader.ReaderActivity

class ProviderFactory(
    val kind: Int,
    val source: Any?,
) : ArityLambda(0), Function0<Any?> {

    /**
     * Any kind not listed here falls through to the last branch, which treats source as
     * WrappedSource. Apart from kind 12, nothing is cached, so each call runs its computation
     * again.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> ValueResolver.resolve((source as ValueHolder).value)
        1, 2, 3, 4 -> create()
        5 -> NameRenderer.render((source as ClassReflection).javaClassRef())
        6 -> PmsPagerAccessor(source as PmsPagerViewModelFactory)
        7 -> ArticlePagerAccessor(source as ArticlePagerViewModelFactory)
        8 -> DateTitlePagerAccessor(source as DateTitlePagerFactory)
        9, 21, 22, 28 -> computeSupertypes()
        10 -> {
            // Sum of per-entry hashes; array values are hashed by their contents
            var hash = 0
            // Adding the entry terms makes the result independent of iteration order. An empty map
            // yields 0. Two maps whose array values have equal contents hash the same, even though
            // the arrays are different objects.
            for ((key, value) in source as Map<String, Any>) {
                val valueHash = when (value) {
                    is BooleanArray -> value.contentHashCode()
                    is CharArray -> value.contentHashCode()
                    is ByteArray -> value.contentHashCode()
                    is ShortArray -> value.contentHashCode()
                    is IntArray -> value.contentHashCode()
                    is FloatArray -> value.contentHashCode()
                    is LongArray -> value.contentHashCode()
                    is DoubleArray -> value.contentHashCode()
                    is Array<*> -> value.contentHashCode()
                    else -> value.hashCode()
                }
                // Each entry contributes valueHash xor (keyHash * 127). Both the multiplication
                // and the running sum wrap on Int overflow without raising an error.
                hash += valueHash xor (key.hashCode() * 127)
            }
            hash
        }
        11 -> ((source as ModuleInfo).capability(CapabilityKeys.resolverKey) as ResolverCapability).scope
        12 -> {
            val holder = source as JvmBuiltinsHolder
            // The stored computation may run at most once. After it succeeds the field is cleared,
            // so a second invoke hits the AssertionError. If the computation throws, the field
            // keeps its value and a later call runs it again.
            val computation = holder.settingsComputation
                ?: throw AssertionError("JvmBuiltins instance has not been initialized properly")
            val result = computation.invoke() as BuiltinsSettings
            holder.settingsComputation = null
            result
        }
        13 -> {
            val thunk = source as ScopeThunk
            // Applies the stored factory to the stored argument and casts the result to Scope.
            thunk.factory.invoke(thunk.argument) as Scope
        }
        14 -> (source as NestedTypeLookup).let { it.container.find(it.key).resolve() }
        // The order is fixed: the global level first, then the migration level if present, then
        // one entry per user level. For example, a global level described as "warn", a migration
        // level "strict" and a user entry foo with "ignore" give ["warn",
        // "under-migration:strict", "@foo:ignore"].
        15 -> (source as LevelSettings).let { settings ->
            val descriptions = GrowableList()
            descriptions.add(settings.globalLevel.description)
            val migrationLevel = settings.migrationLevel
            if (migrationLevel != null) {
                descriptions.add("under-migration:" + migrationLevel.description)
            }
            for ((key, level) in settings.userLevels as Map<*, *>) {
                descriptions.add("@" + key + ":" + (level as ReportLevel).description)
            }
            (ListSupport.seal(descriptions) as Collection<String>).toTypedArray()
        }
        16, 17 -> buildMap()
        18 -> (source as ScopeCollector).let { collector ->
            val sources = (StorageValues.read(collector.target.storedSources, DelegatedProperties.properties[0]) as Map<*, *>).values
            val scopes = ArrayList<Any?>()
            for (scopeSource in sources as Iterable<ScopeSource>) {
                val scope = (collector.environment.components as ScopeComponents).factory.create(collector.target, scopeSource)
                if (scope != null) {
                    scopes.add(scope)
                }
            }
            (StorageValues.finish(scopes) as Collection<Scope>).toTypedArray()
        }
        // Builds a new holder whose option set is a copy of the current one. The default changes
        // are applied to the copy, and the copy is then locked.
        19 -> (source as AnalyticsHolder).let { analyticsHolder ->
            val changeOptions = DefaultOptionChanges.defaults
            val current = analyticsHolder.options
            // Copy every option value into a fresh option set bound to the copy
            val copy = OptionSet()
            val declaredFields = OptionSet::class.java.declaredFields
            for (field in declaredFields) {
                // skip static fields
                if ((field.modifiers and 8) == 0) {
                    // Needed so that get and set work on non-public fields.
                    field.isAccessible = true
                    // Fields whose value is not an OptionValue are not copied and keep the copy's
                    // own initial value.
                    val option = field.get(current) as? OptionValue
                    if (option != null) {
                        StringHelpers.startsWith(field.name, "is", false)
                        val ownerClass = ReflectionAccess.factory.kotlinClass(OptionSet::class.java)
                        val propertyName = field.name
                        val getterName = StringBuilder("get")
                        var suffix = field.name
                        if (suffix.length > 0) {
                            suffix = Character.toUpperCase(suffix[0]) + suffix.substring(1)
                        }
                        PropertyRef(ownerClass, propertyName, getterName.append(suffix).toString())
                        // The new OptionValue carries over the current value but is bound to the
                        // copy, so the original set is not touched.
                        field.set(copy, OptionValue(option.current, copy))
                    }
                }
            }
            // The default changes run before the lock is set, so they can still modify the copy.
            changeOptions.invoke(copy)
            copy.locked = true
            AnalyticsHolder(copy)
        }
        20 -> (source as TypedValue).type
        23, 25 -> getNames()
        24 -> (source as ProjectionOwner).projection().content()
        26, 27 -> collectMemberNames()
        else -> SourceWrapper((source as WrappedSource).unwrap())
    }

    fun computeSupertypes(): List<*> {
        return when (kind) {
            9 -> {
                // Kind 9 wraps each upper bound in a ReflectedType and keeps the bounds in their
                // original order.
                val upperBounds = (source as AbstractClassifierType).descriptor.upperBounds
                val bounds = ArrayList<Any?>(CollectionSizes.sizeOrDefault(upperBounds, 10))
                for (bound in upperBounds as Iterable<TypeInfo>) {
                    bounds.add(ReflectedType(bound, null))
                }
                bounds
            }
            21 -> {
                val source = source as LiteralTypeHolder
                // Kind 21 starts with Comparable<in T>, where T is the holder's type. Number is
                // added when any possible type is Int, Long, Byte or Short. For example, possible
                // types {Int} give [Comparable<in T>, Number], while possible types with none of
                // the four give [Comparable<in T>] only.
                val comparable = source.module.builtIns().classByName("Comparable").defaultType
                val supertypes = ListFactory.mutableOf(
                    arrayOf(
                        TypeReplacer.replaceArguments(
                            comparable,
                            ListSupport.single(TypeArgument(source.type, VarianceKind.IN_VARIANCE)),
                            null,
                            2,
                        ),
                    ),
                )
                val module = source.module
                val numericSupertypes = arrayOf(
                    module.builtIns().primitiveType(PrimitiveKind.INT) ?: run { BuiltinsCatalog.failNull(59); throw NullPointerException() },
                    module.builtIns().primitiveType(PrimitiveKind.LONG) ?: run { BuiltinsCatalog.failNull(60); throw NullPointerException() },
                    module.builtIns().primitiveType(PrimitiveKind.BYTE) ?: run { BuiltinsCatalog.failNull(57); throw NullPointerException() },
                    module.builtIns().primitiveType(PrimitiveKind.SHORT) ?: run { BuiltinsCatalog.failNull(58); throw NullPointerException() },
                )

                val candidates = ListFactory.of(numericSupertypes) as Iterable<TypeInfo>
                // any stops at the first match. Each primitive lookup above throws
                // NullPointerException if the builtins return null.
                if (candidates.any { source.possibleTypes.contains(it) }) {
                    val number = module.builtIns().classByName("Number").defaultType
                        ?: run { BuiltinsCatalog.failNull(56); throw NullPointerException() }
                    supertypes.add(number)
                }

                supertypes
            }
            22 -> {
                val source = source as SyntheticMembersHolder
                // Kind 22 collects every callable member of every supertype, groups them by name,
                // then splits each group into functions and non-functions. The resolver records
                // the members it generates into generated through OverrideSink.
                val declared = source.declaredMembers()
                val existing: Collection<*> = declared
                val generated = ArrayList<Any?>(3)
                val supertypes = source.ownerClass.shape().supertypes
                val members = ArrayList<Any?>()
                for (supertype in supertypes as Iterable<TypeInfo>) {
                    CollectionAppends.addAll(ScopeQueries.contributedDescriptors(supertype.memberScope(), null, 3) as Iterable<*>, members)
                }
                val callables = ArrayList<Any?>()
                for (member in members) {
                    if (member is CallableMember) {
                        callables.add(member)
                    }
                }
                val byName = LinkedHashMap<Name, MutableList<Any?>>()
                for (callable in callables) {
                    byName.getOrPut((callable as CallableMember).name) { ArrayList() }.add(callable)
                }
                for ((name, overrides) in byName) {
                    val byKind = LinkedHashMap<Boolean, MutableList<Any?>>()
                    for (callable in overrides) {
                        // The key is true for functions. Only that group is compared against the
                        // declared functions of the same name; the other group gets an empty
                        // candidate collection.
                        byKind.getOrPut(callable is CallableFunction) { ArrayList() }.add(callable)
                    }
                    for ((needsSuperDescriptors, similarExisting) in byKind) {
                        val resolver = OverrideResolver.shared
                        val candidates: Any? = if (needsSuperDescriptors) {
                            (declared as Iterable<*>).filter { (it as CallableFunction).name == name }
                        } else {
                            EmptyCollections.instance
                        }
                        resolver.resolve(name, similarExisting, candidates as Collection<*>, source.ownerClass, OverrideSink(generated, source))
                    }
                }

                // The result lists generated members first, after compacting, followed by the
                // declared members.
                CollectionJoins.concat(ListTrims.compact(generated), existing)
            }
            else -> {
                // Kind 28 loads through the context's engine using the loader key and the name
                // table, and returns a copy of what the engine gives back.
                val loader = source as MemberLoader
                val context = loader.loadContext
                val engine = (context.components as LoadComponents).engine
                val names = context.names as NameTable

                CollectionJoins.copyOf(engine.load(loader.key, names))
            }
        }
    }

    /**
     * Covers kinds 1 to 4. Each branch reads the fields or arguments its creator needs from the
     * screen object in source.
     */
    fun create(): ViewModelCreator {
        return when (kind) {
            1 -> (source as BrandMagazineFragment).let {
                val id = it.id
                val year = it.year
                val name = it.name
                IssueDatePagerFactory(it.allDateTitlePagerFactory, id, year, name)
            }
            2 -> (source as PmsPagerHolder).let {
                val year = it.year
                AssistedFactoryProvider(2, it.allPMSPagerViewModel, year)
            }
            3 -> (source as ReaderActivity).let {
                val issue = it.issue
                AssistedFactoryProvider(4, it.viewModelFactory, issue)
            }
            else -> {
                (source as ArticleFragment).let {
                    // A missing "id" or "article" argument becomes an empty string.
                    // requireArguments throws IllegalStateException when the fragment has no
                    // arguments at all.
                    val issueId = it.requireArguments().getString("id") ?: ""
                    val articleId = it.requireArguments().getString("article") ?: ""
                    ArticleViewModel(
                        it.viewModelFactory,
                        issueId,
                        articleId,
                        )
                }
            }
        }
    }

    fun getNames(): Collection<*> {
        return when (kind) {
            23 -> (source as AccountStore).let { store ->
                store.namesIn(ScopeQueries.contributedDescriptors(store.memberScope, null, 3))
            }
            else -> {
                // Kind 25 keeps only the class ids whose parent path is the root and which are not
                // in the excluded set. It then returns their short names in the same order.
                val kept = (source as ClassNameResolver).index.classes.keys.filter {
                    val classId = it as AccountAuthStore
                    classId.parentPath.asPath().isRoot() && !ListAddUtils.excluded.contains(classId)
                }
                val names = ArrayList<Any?>(CollectionSizes.sizeOrDefault(kept, 10))
                for (classId in kept as List<AccountAuthStore>) {
                    names.add(classId.shortName())
                }
                names
            }
        }
    }

    /**
     * Returns either a map with exactly one entry or an empty map; neither branch returns null.
     */
    fun buildMap(): Map<*, *> {
        return when (kind) {
            16 -> {
                val argument = (source as StringMatcher).argument
                val typeOutput = argument as? TypeOutput
                // Each step needs the previous one: an enum argument, then a mapped kind found by
                // the entry's name, then an entry built from it. A null at any step leads to the
                // empty map.
                val mapped = if (typeOutput != null) {
                    ClassReflector.byName.get(Name.identifier((typeOutput as EnumArgument).entry.name).asText()) as MappedKind?
                } else {
                    null
                }
                val entry = if (mapped != null) {
                    PlayerEvent(AccountAuthStore.topLevel(Names.enumOwner), Name.identifier(mapped.name))
                } else {
                    null
                }
                val map = if (entry != null) SingletonMaps.of(Pair(ArgumentKeys.entryKey, entry)) else null
                map ?: EmptyMaps.empty()
            }
            else -> {
                val argument = (source as ArgumentMatcher).argument
                // An array argument is converted from its elements. A single TypeOutput is wrapped
                // in a one-element list. Any other argument yields no constant and so an empty
                // map.
                val constant = when (argument) {
                    is ArrayArgument -> ClassReflector.constantFor((argument as ElementContainer).elements())
                    is TypeOutput -> ClassReflector.constantFor(ListSupport.single(argument))
                    else -> null
                }
                val map = if (constant != null) SingletonMaps.of(Pair(ArgumentKeys.valueKey, constant)) else null
                map ?: EmptyMaps.empty()
            }
        }
    }

    fun collectMemberNames(): Set<*>? {
        return when (kind) {
            // Kind 26 gathers names from three sources: function and property declarations in the
            // supertypes' member scopes, the proto's function list, and its property list. The
            // proto names are read from the context's name table by index.
            26 -> (source as MemberNameCollector).let { collector ->
                val names = HashSet<Any?>()
                val supertypes = (collector.deserializedOwner as DeserializedOwner).supertypesValue.value() as Collection<*>
                for (supertype in supertypes) {
                    for (declaration in ScopeQueries.contributedDescriptors((supertype as TypeInfo).memberScope(), null, 3) as Collection<MemberDeclaration>) {
                        // Only functions and properties contribute names; other declarations are
                        // skipped.
                        if (declaration !is FunctionMember && declaration !is PropertyMember) {
                            continue
                        }
                        names.add(declaration.name)
                    }
                }
                val functionOwner = collector.deserializedOwner as DeserializedOwner
                for (function in functionOwner.proto.functionList as Iterable<FunctionProto>) {
                    names.add(NameTables.nameAt(functionOwner.context.nameTable as NameTable, function.nameIndex))
                }
                val propertyOwner = collector.deserializedOwner as DeserializedOwner
                for (property in propertyOwner.proto.propertyList as Iterable<PropertyProto>) {
                    names.add(NameTables.nameAt(propertyOwner.context.nameTable as NameTable, property.nameIndex))
                }
                SetJoins.union(names, names)
            }
            else -> (source as ClassMemberIndex).let {
                val extra = it.extraNames()
                if (extra != null) SetJoins.union(SetJoins.union(it.baseNames(), it.tables.named.keys), extra) else null
            }
        }
    }

}
