package vendors.grid;

/**
 * The test's details as a test runner would hand them to the library.
 */
public class NamedTestInfo implements TestInfo {
    private final String name;
    private final String nlPurePath;

    public NamedTestInfo(String name, String nlPurePath) {
        this.name = name;
        this.nlPurePath = nlPurePath;
    }

    /**
     * The tests pass null for nlPurePath, and getMetaKey always returns null, so the library may
     * receive both as null.
     */
    @Override
    public String getTestname() {
        return name;
    }

    @Override
    public String getNlPurePath() {
        return nlPurePath;
    }

    @Override
    public Object getMetaKey() {
        return null;
    }
}
