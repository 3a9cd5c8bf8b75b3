/*
 * Decides whether a file name ends in an accepted upload type and returns the answer as the string
 * "true" or "false", not as a boolean. Both methods take the text after the last dot, print it,
 * lowercase it with the root locale and switch on it. They share no state and can be called in any
 * order.
 */
package dalnevio.com.salesfokuz.manager;

import java.util.Locale;

public class FileExtenstionCheck {

    /**
     * Accepts nine document and image extensions. A name with no dot is treated as all extension,
     * so "pdf" alone returns "true". A trailing dot, as in "a.", yields "a" because split drops
     * trailing empty strings. A name made only of dots, such as "..", splits to an empty array, so
     * the index below throws.
     */
    public String getFilenameExtension(String filename) {


        // The regex escapes the dot; "a.b.PDF" yields "PDF", which is lowercased before the
        // comparison.
        String[] extension = filename.split("\\.");

        String myExtension = extension[extension.length - 1];
        System.out.println(myExtension);
        String filter;
        // Locale.ROOT keeps the lowercasing the same on every device locale, so "PNG" always
        // becomes "png".
        switch (myExtension.toLowerCase(Locale.ROOT)) {

            case "jpg":
                filter = "true";
                break;

            case "jpeg":
                filter = "true";
                break;
            case "png":
                filter = "true";
                break;
            case "pdf":
                filter = "true";
                break;
            case "txt":
                filter = "true";
                break;
            case "doc":
                filter = "true";
                break;
            case "xls":
                filter = "true";
                break;
            case "docx":
                filter = "true";
                break;
            case "xlsx":
                filter = "true";
                break;
            // A compound name such as "x.tar.gz" is judged only by "gz", so it falls here.
            default:
                filter = "false";
                break;
        }

        return filter;
    }

    /**
     * Accepts only the jpg, jpeg and png subset of the list above, in any letter case.
     */
    public String IsImageFile(String filename){
        // Splits the name the same way as above, so "photo.JPG" returns "true" and "scan.pdf"
        // returns "false".
        String[] extension = filename.split("\\.");

        String myExtension = extension[extension.length - 1];
        System.out.println(myExtension);
        String filter;
        switch (myExtension.toLowerCase(Locale.ROOT)) {

            case "jpg":
                filter = "true";
                break;
            case "jpeg":
            filter = "true";
            break;
            case "png":
                filter = "true";
                break;
            default:
                filter = "false";
                break;
        }

        return filter;
    }

}
