// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication), which no registry reachable
// here serves. The app (activities/ChatDetails, ChatDetailsNew) only declares fields of this type and never
// calls it, so it has no members; sign-in is not rebuilt.
package com.google.firebase.auth;

/**
 * Lacks Firebase's getInstance() and sign-in methods.
 */
public class FirebaseAuth {
}
