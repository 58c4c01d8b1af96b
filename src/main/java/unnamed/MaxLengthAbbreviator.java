package unnamed;

/**
 * Shortens dotted names by cutting leading segments to one character until the name fits; the last
 * segment is always kept whole. Example: "org.example.Foo" with maxLength 10 becomes "o.e.Foo".
 */
public class MaxLengthAbbreviator implements NameAbbreviator {

    final int maxLength;

    /**
     * Constructor.
     *
     * @param maxLength desired maximum length of abbreviated name.
     */
    public MaxLengthAbbreviator(final int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String abbreviate(final String className) {
        StringBuilder buf = new StringBuilder(maxLength);

        if (className == null) {
            throw new IllegalArgumentException("Class name may not be null");
        }

        // A name exactly maxLength long is still abbreviated.
        if (className.length() < maxLength) {
            return className;
        }

        // Only the first 16 dots are recorded, so 17 segment lengths at most; text after the 16th
        // dot stays in the final segment.
        int[] dotPositions = new int[16];
        int[] lengths = new int[17];

        int dotIndex = findDots(className, dotPositions);

        // With no dots there is nothing to shorten, so the name comes back even when longer than
        // maxLength.
        if (dotIndex == 0) {
            return className;
        }

        computeSegments(className, dotPositions, lengths, dotIndex);

        for (int i = 0; i <= dotIndex; i++) {
            String segment;

            if (i == 0) {
                // The first length includes its trailing dot, so one is dropped here; later
                // segments start at their leading dot.
                segment = className.substring(0, lengths[i] - 1);
            } else {
                segment = className.substring(dotPositions[i - 1],
                        dotPositions[i - 1] + lengths[i]);
            }

            buf.append(segment);
        }

        return buf.toString();
    }

    /**
     * Populate array with positions of periods within className.
     *
     * @param className string to be searched for dots.
     * @param dotArray  array to be populated.
     * @return number of dots positions populated.
     */
    static int findDots(final String className, final int[] dotArray) {
        int dotCount = 0;

        for (int i = 0; (i = className.indexOf('.', i)) != -1 && dotCount < 16; dotCount++, i++) {
            dotArray[dotCount] = i;
        }

        return dotCount;
    }

    /**
     * Compute length of each segment (delimited by period).
     *
     * @param className  class name to be split.
     * @param dotArray   position of period  within className.
     * @param lengthArray array to be populated with length of each segment.
     * @param dotCount   number of dots in dotArray.
     */
    void computeSegments(
            final String className,
            final int[] dotArray,
            final int[] lengthArray,
            final int dotCount) {
        // number of characters that still have to be trimmed
        int fixedLength = className.length() - maxLength;

        for (int i = 0; i < dotCount; i++) {
            int runStart;

            if (i == 0) {
                runStart = -1;
            } else {
                runStart = dotArray[i - 1];
            }

            int runLength = dotArray[i] - runStart - 1;
            int keptLength;

            // Once enough characters are trimmed, the remaining segments are kept whole; empty
            // segments between adjacent dots stay empty.
            if (fixedLength > 0 && runLength >= 1) {
                keptLength = 1;
            } else {
                keptLength = runLength;
            }

            fixedLength -= (runLength - keptLength);
            // The stored length includes the dot that ends the segment.
            lengthArray[i] = keptLength + 1;
        }

        // Measured from the last dot to the end, dot included, and never trimmed, so the result
        // can still exceed maxLength.
        lengthArray[dotCount] = className.length() - dotArray[dotCount - 1];
    }
}
