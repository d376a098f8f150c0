package unnamed

/**
 * A rule that a function must satisfy, with the text that [description] gives when it fails.
 */
interface CheckRule {
    val description: String

    fun isApplicable(functionDescriptor: FunctionDescriptor): Boolean
}

/**
 * The receivers of a function: the class it is a member of, and the type it extends.
 */
interface FunctionDescriptor {
    val dispatchReceiverParameter: Any?
    val extensionReceiverParameter: Any?
}
