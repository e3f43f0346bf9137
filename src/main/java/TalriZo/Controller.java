/*
 * Declares an empty public class in the TalriZo package; it has no fields or methods.
 */
package TalriZo;

public class Controller {
}
