package json.serialize;

public final class CallerClassSecurityManager extends SecurityManager {
    public CallerClassSecurityManager(byte b) {
    }

    // Exposes the current call stack as classes
    @Override
    public final Class<?>[] getClassContext() {
        // Made public so callers can read the classes on the current call stack.
        return super.getClassContext();
    }
}
