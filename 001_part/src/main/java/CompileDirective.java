/**
 * Compile-time boolean switches, exposed as constants to every implementing class.
 */
interface CompileDirective {
	static final public boolean MAKE_APPLET = true;
	static final public boolean DEBUG = false;
	static final public boolean MAKE_NETSCAPE = true;
}
