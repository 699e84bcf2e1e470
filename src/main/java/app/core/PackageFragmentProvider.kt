/*
 * Answers package queries from a fixed list of package fragments by matching each fragment's
 * qualified name. Every element is cast to BasePackageFragment, so any other fragment type raises
 * ClassCastException.
 */
package app.core

class PackageFragmentProvider(private val packageFragments: ArrayList<PackageFragment>) : PackageFragmentSource {
    override fun getPackageFragments(fqName: QualifiedName): List<PackageFragment> {
        return packageFragments.filter { (it as BasePackageFragment).qualifiedName == fqName }
    }

    override fun doesNotContainPackage(fqName: QualifiedName): Boolean {
        // all returns true on an empty list, so an empty provider reports that it contains no
        // package.
        return packageFragments.all { (it as BasePackageFragment).qualifiedName != fqName }
    }

    override fun collectPackageFragments(
        fqName: QualifiedName,
        packageFragments: ArrayList<PackageFragment>
    ) {
        // Matching fragments are appended to the caller's list, so anything already in that list
        // stays.
        for (fragment in this.packageFragments) {
            val baseFragment = fragment as BasePackageFragment
            if (baseFragment.qualifiedName == fqName) {
                packageFragments.add(fragment)
            }
        }
    }

    override fun getSubPackageNames(
        fqName: QualifiedName,
        nameFilter: (Any) -> Boolean
    ): Collection<*> {
        // Fragments are mapped to names and filtered against fqName lazily, then collected into a
        // list.
        return SequenceUtils.toList(
            SequenceUtils.filter(
                SequenceUtils.map(
                    IterableUtils.asSequence(packageFragments),
                    FragmentNameMapper.INSTANCE
                ),
                NamePredicate(fqName, 0)
            )
        ) as Collection<*>
    }
}
