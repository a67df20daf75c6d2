package a.a.k;

/**
 * Stand-in for AndroidX AppCompat's activity, which Main and Detail extend and no registry here
 * serves. Everything they call comes from android.app.Activity.
 */
public class i extends android.app.Activity {
}
