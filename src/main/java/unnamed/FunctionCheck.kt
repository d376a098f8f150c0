/*
 * Defines checks that accept a function descriptor only when it has the required receiver
 * parameter, each carrying a fixed message as its description.
 */
package unnamed

sealed class FunctionCheck(override val description: String) : CheckRule {
    /**
     * Requires a non-null dispatch receiver, so a function with only an extension receiver fails
     * here but passes MemberOrExtensionCheck.
     */
    object MemberFunctionCheck : FunctionCheck("must be a member function") {
        override fun isApplicable(functionDescriptor: FunctionDescriptor) = functionDescriptor.dispatchReceiverParameter != null
    }

    object MemberOrExtensionCheck : FunctionCheck("must be a member or an extension function") {
        /**
         * Passes when either receiver parameter is non-null.
         */
        override fun isApplicable(functionDescriptor: FunctionDescriptor) =
            functionDescriptor.dispatchReceiverParameter != null || functionDescriptor.extensionReceiverParameter != null
    }
}
