/*
 * Checked exception that adds nothing to Exception and has only the implicit no-argument
 * constructor.
 */
package mobi.normerio.lib.phone;

public final class PhoneException extends Exception
{

}
