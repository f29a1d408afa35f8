package imagecompress.library.compress;

import androidx.annotation.Nullable;

public final class Preconditions {

    /**
     * Ensures that an object reference passed as a parameter to the calling
     * method is not null.
     *
     * @param reference an object reference
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T requireNonNull(T reference, @Nullable Object errorMessage) {
        if (reference == null) {
            // String.valueOf turns a null message into the text "null" instead of failing a second
            // time.
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        // Returning the reference lets the check be used inline in assignments.
        return reference;
    }
}
