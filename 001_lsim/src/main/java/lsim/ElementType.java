package lsim;

/**
 * Kind of element in the lsim architecture. *
 */
public enum ElementType {
	/**
	 * The names are lower case, so valueOf needs the exact lower-case text.
	 */
	worker, coordinator, evaluator;
}
