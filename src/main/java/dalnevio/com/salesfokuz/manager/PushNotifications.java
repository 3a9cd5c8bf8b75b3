/*
 * Opens from a notification and routes to a details screen. It reads the "push" extra to choose
 * the target, copies the record id (and for some types a title) from the launching extras into a
 * nested Bundle, starts that screen and finishes itself. The upper-case keys "PK_ID" and "Title"
 * are forwarded as lower-case "pk_id" and "title" inside that bundle. Each receiving screen must
 * therefore read its own bundle extra ("leave", "lead", "expense" or "messages"), not top-level
 * extras.
 */
package dalnevio.com.salesfokuz.manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import dalnevio.com.salesfokuz.activity.Expense_Details;
import dalnevio.com.salesfokuz.activity.Lead_Details;
import dalnevio.com.salesfokuz.activity.Leave_Details;
import dalnevio.com.salesfokuz.activity.Message_Noti_Detailed;
import dalnevio.com.salesfokuz.activity.Target;

public class PushNotifications extends AppCompatActivity  {

    Intent inc;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        inc = getIntent();
        String view =  inc.getStringExtra("push");
        System.out.println("1"+view);
        Bundle extras =inc.getExtras();
        System.out.println("Bundle:::"+extras);


        // Switching on a null string throws, so the launching intent must always carry a "push"
        // extra; unknown values close this screen without forwarding anywhere.
        switch (view)
        {
            case "Leave":

                Bundle bundle = new Bundle();
                Intent leaveIntent = new Intent(getApplicationContext(), Leave_Details.class);
                bundle.putString("pk_id", extras.getString("PK_ID"));
                leaveIntent.putExtra("leave",bundle);
                // CLEAR_TOP reuses an existing Leave_Details in the task, removing the activities
                // above it instead of stacking a second copy.
                leaveIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(leaveIntent);
                finish();


                break;

            case "Lead":

                Bundle bundle1 = new Bundle();
                Intent leadIntent = new Intent(getApplicationContext(), Lead_Details.class);
                bundle1.putString("pk_id", extras.getString("PK_ID"));
                bundle1.putString("title", extras.getString("Title"));
                // The notification carries only the id and title, so the list position is fixed at
                // "0" and the tab at "scheduled".
                bundle1.putString("position", "0");
                bundle1.putString("position_second","0");
                bundle1.putString("tab","scheduled");
                leadIntent.putExtra("lead",bundle1);
                leadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(leadIntent);
                finish();

                break;

            case "Expense":

                Bundle bundle3 = new Bundle();
                Intent expenseIntent = new Intent(getApplicationContext(), Expense_Details.class);
                bundle3.putString("pk_id", extras.getString("PK_ID"));
                bundle3.putString("title", extras.getString("Title"));
                expenseIntent.putExtra("expense", bundle3);
                expenseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(expenseIntent);
                finish();


                break;

            case "Target":
                // Target gets no extras and, unlike the other branches, no CLEAR_TOP flag.
                startActivity(new Intent(getApplicationContext(), Target.class));
                finish();
                break;
                case "Message":

                Intent messageIntent = new Intent(getApplicationContext(),Message_Noti_Detailed.class);
                Bundle messageBundle = new Bundle();
                messageBundle.putString("pk_id",extras.getString("PK_ID"));
                // This key is plural, unlike the singular keys used by the other screens.
                messageIntent.putExtra("messages",messageBundle);
                    messageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(messageIntent);
                finish();

                break;

            default:
                // Unknown values still finish, so this screen never stays on the back stack.
                finish();
                break;
        }

    }
}
