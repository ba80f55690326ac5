package dispatcher.test.runenvironment;

/**
 * The application that CreateApplication runs in its own JVM (through the
 * dispatcher.application.ApplicationMain of script.sh): it prints what it receives and answers a
 * kept session, as Test.AppHandTest does.
 */
public class ApplicationOn extends Test.AppHandTest {
}
