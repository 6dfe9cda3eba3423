// Stand-in for the app's API server: one API method's handler.
package standin;

/**
 * Answers one API method. The returned object (a Json.Obj, usually) is written as the JSON body;
 * throwing ApiCall.Refusal answers {"success":false,"message":...} instead.
 */
public interface ApiMethod {
    Object answer(ApiCall call);
}
