/*
 * Value type pairing a two-character country code with a number string, with a "code#number" text
 * form, equality, hashing and a case-insensitive ordering. The constructor checks only the country
 * code, and both copy and clone go through it, so each gives a new instance holding the same two
 * field values.
 */
package mobi.normerio.lib.phone;

import java.io.Serializable;
import java.util.regex.Pattern;

public final class CountryNumber  implements Serializable, Comparable
{

  public String countryCode;
  public String number;

  private static volatile boolean enabled=true;

  static {
    Pattern.compile("[^0-9]");
  }

  public Object clone()
  {
    CountryNumber cn = copy();
    return cn;
  }
  private CountryNumber() {
  }

  public CountryNumber(String countryCode, String number) 
  {
    // Rejects null or any length other than two: "DE" passes, while "DEU" or "" throws; number is
    // not checked at all.
    if(countryCode==null || countryCode.length()!=2) {
      throw new IllegalArgumentException("Invalid countryCode:"+countryCode);
    }
    this.countryCode = countryCode;
    this.number = number;
  }
  


  public String toString(){
    return countryCode+"#"+number;
  }
  public boolean equals(Object obj){
    if(obj instanceof CountryNumber){
      CountryNumber that=(CountryNumber)obj;
      return this.countryCode.equals(that.countryCode) && this.number.equals(that.number);
    }else
      return false;
  }
  public int hashCode(){
    return countryCode.hashCode()+number.hashCode();
  }
  public int compareTo(Object o)
  {
    return compareIgnoringCase((CountryNumber) o);
  }
  public CountryNumber copy(){
    return new CountryNumber(countryCode,number);
  }
  public int compareIgnoringCase(CountryNumber that)
  {
    // Orders by country code first and falls back to the number only on a tie; "de" and "DE" tie
    // here, so their numbers decide.
    int x = countryCode.compareToIgnoreCase(that.countryCode);
    if(x==0)
      x = number.compareToIgnoreCase(that.number);
    return x;
  }

}
