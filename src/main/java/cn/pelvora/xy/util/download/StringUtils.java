package cn.pelvora.xy.util.download;

public final class StringUtils {

    /**
     * Checks if a string is empty.
     *
     * @param toTest The string that should be tested
     * @return true if the string is null, empty or only contains whitespace
     * characters - otherwise false
     */
    public final static boolean isEmpty(final String toTest) {
        // Whitespace-only input counts as empty, so "  " returns true.
        return null == toTest || toTest.trim().length() == 0;
    }
}
