package unnamed

/**
 * isApplicable decides whether the rule in description holds.
 */
sealed class FunctionCheck(override val description: String) : CheckRule {
    object MemberFunctionCheck : FunctionCheck("must be a member function") {
        override fun isApplicable(functionDescriptor: bs1) = functionDescriptor.E() != null
    }

    object MemberOrExtensionCheck : FunctionCheck("must be a member or an extension function") {
        /**
         * Passes when either E() or H() returns non-null.
         */
        override fun isApplicable(functionDescriptor: bs1) = functionDescriptor.E() != null || functionDescriptor.H() != null
    }
}
