/*
 * Checks that a text field holds a real value.
 */
package dalnevio.com.salesfokuz.utils;

public class DataValidation {
     String splChrs = "/-@#$%^&_-+=()";

    public boolean stringValidation(String firstname){
          // Whitespace-only input fails this length test, and the literal text "null" fails below;
          // null input throws NullPointerException.
          if(firstname.trim().length() > 0) {
              if (!firstname.equals("null") && !firstname.equals("")) {
                  return true;
              } else {
                  return false;
              }
          }else{
              return false;
          }
    }
}
