// Stand-in for Firebase Auth: accounts live in memory for the life of the process; no server,
// no e-mail is ever sent.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The task comes back already complete and fails with a plain Exception, whereas Firebase Auth
     * completes it later and uses its own exception classes.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = normalize(email);
        checkNotEmpty(password, "password");
        if (accounts.containsKey(key)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        // Any non-empty password and email text is accepted here, whereas Firebase Auth rejects
        // passwords under six characters and badly formatted addresses.
        Account account = new Account(password, new FirebaseUser(UUID.randomUUID().toString().replace("-", "")));
        accounts.put(key, account);
        currentUser = account.user;
        return Tasks.forResult(new AuthResult());
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = normalize(email);
        checkNotEmpty(password, "password");
        Account account = accounts.get(key);
        if (account == null) {
            return Tasks.forException(new Exception("There is no user record for this email address."));
        }
        if (!account.password.equals(password)) {
            return Tasks.forException(new Exception("The password is invalid."));
        }
        currentUser = account.user;
        return Tasks.forResult(new AuthResult());
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!accounts.containsKey(normalize(email))) {
            return Tasks.forException(new Exception("There is no user record for this email address."));
        }
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    // E-mail addresses are matched without regard to case or surrounding spaces.
    private static String normalize(String email) {
        checkNotEmpty(email, "email");
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static void checkNotEmpty(String value, String name) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(name + " must not be null or empty");
        }
    }

    private static class Account {
        final String password;
        final FirebaseUser user;

        Account(String password, FirebaseUser user) {
            this.password = password;
            this.user = user;
        }
    }
}
