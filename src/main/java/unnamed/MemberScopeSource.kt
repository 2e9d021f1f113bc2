package unnamed

/**
 * Declares nothing beyond what DescriptorOwner already requires.
 */
interface MemberScopeSource : DescriptorOwner
