package file.folder.vault.pro;

import android.util.Patterns;

/**
 * Checks that a recovery mail id has the form of an email address.
 */
public class emailValidator {

    public boolean validate(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
