/*
 * Bundles a name resolver, a class proto, a metadata version and a source element into one value.
 * Its equality, hash and string form all cover these four fields.
 */
package app.core

public class ClassData(
        public val nameResolver: NameResolver,
        public val classProto: ProtoBuf.Class,
        public val metadataVersion: BinaryVersion,
        public val sourceElement: SourceElement
) {
        /**
         * Two instances are equal only when all four fields are equal by their own equals. The
         * checks run in declaration order, and the first mismatch returns false.
         */
        public override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ClassData) return false
                if (!nameResolver.equals(other.nameResolver)) return false
                if (!classProto.equals(other.classProto)) return false
                if (!metadataVersion.equals(other.metadataVersion)) return false
                if (!sourceElement.equals(other.sourceElement)) return false
                return true
        }
        
        /**
         * Folds the four field hashes with the 31-multiplier scheme, in the same order equals
         * checks them. Instances that are equal by equals therefore get equal hashes.
         */
        public override fun hashCode(): Int {
                var result = nameResolver.hashCode()
                result = 31 * result + classProto.hashCode()
                result = 31 * result + metadataVersion.hashCode()
                result = 31 * result + sourceElement.hashCode()
                return result
        }
        
        /**
         * Produces text such as ClassData(nameResolver=..., classProto=..., metadataVersion=...,
         * sourceElement=...).
         */
        public override fun toString(): String {
                return "ClassData(" +
                        "nameResolver=" +
                        nameResolver +
                        ", classProto=" +
                        classProto +
                        ", metadataVersion=" +
                        metadataVersion +
                        ", sourceElement=" +
                        sourceElement +
                        ")" 
        }
}
