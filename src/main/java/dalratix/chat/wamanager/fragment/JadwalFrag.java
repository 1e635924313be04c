/*
 * Lets the user write a message, choose recipients from contacts, pick a send time and post the
 * schedule to a web endpoint with Volley. onCreateView wires every view: the contact button opens
 * a picker whose answer comes back through onActivityResult into etContact, the date row opens a
 * picker that rewrites both the label and result, and the send button checks the fields before
 * Send_schedule posts them. result is the state shared by the pickers and the request, and
 * getParams reads it when the body is built. An interstitial ad is loaded or shown on start,
 * resume, pause and after a successful schedule, and a new one is loaded whenever one is closed.
 */
package dalratix.chat.wamanager.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dalratix.chat.wamanager.OPTAct2;
import dalratix.chat.wamanager.R;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import mx.com.quiin.contactpicker.Contact;
import mx.com.quiin.contactpicker.SimpleContact;
import mx.com.quiin.contactpicker.interfaces.ContactSelectionListener;
import mx.com.quiin.contactpicker.ui.ContactPickerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The picker library's selection listener is implemented with empty callbacks; the chosen contacts
 * arrive through onActivityResult instead.
 */
public class JadwalFrag extends Fragment implements ContactSelectionListener{

    private EditText nowa,pesan;
    /**
     * Request code that onActivityResult matches to recognise the contact picker's answer; any
     * other code goes to the superclass.
     */
    private static final int CONTACT_PICKER_REQUEST = 2;
    private static final int READ_CONTACT_REQUEST = 1;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Schedule time sent as the tanggal parameter, as year-month-day hour:minute:second with a
     * one-based month and no zero padding, so minute 5 is written 5. It is set to the current time
     * when the view is built and replaced whenever a date is picked.
     */
    private String result;
    private EditText etContact;
    private FloatingActionButton chooseContact;
    private List<Contact> mContacts = new ArrayList<>();

    private RelativeLayout tanggal;
    private TextView txtTanggal;

    private Button kirim;
    /**
     * Built once in onCreateView and reused for every send; showDialog and hideDialog check
     * isShowing, so a call in the wrong state does nothing.
     */
    private ProgressDialog pDialog;

    private InterstitialAd interstitialAd;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_jadwal, container, false);
        tanggal=rootView.findViewById(R.id.tanggal);
        nowa=rootView.findViewById(R.id.etNoWa);
        pesan=rootView.findViewById(R.id.etMessage);
        txtTanggal=rootView.findViewById(R.id.txtTanggal);
        etContact = rootView.findViewById(R.id.etContact);
        // Holds the current moment in the device time zone; setToNow below fills its fields, which
        // feed both the first result string and the label.
        final android.text.format.Time now = new android.text.format.Time(android.text.format.Time.getCurrentTimezone());
        chooseContact = rootView.findViewById(R.id.btnChooseContact);
        // Contact access is requested as soon as the view is built; the click handler below checks
        // again, because the user may refuse here.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACT_REQUEST);
        MobileAds.initialize(getActivity(),"ca-app-pub-0000000000000000/0000000000");

        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Load failures can arrive after the fragment has detached, when getActivity is
                // null and a Toast would have no context.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "onAdFailedToLoad() with error code: " + errorCode,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClosed() {
                // Starts loading the next ad as soon as one is dismissed, so a later
                // showInterstitial call can find it ready.
                AdRequest interstitialRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(interstitialRequest);
            }
        });

        chooseContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With permission the picker opens and its answer comes back to onActivityResult
                // under CONTACT_PICKER_REQUEST; without it this only asks, and the user must tap
                // again after granting.
                if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_CONTACTS)== PackageManager.PERMISSION_GRANTED)
                {
                    Intent intent = new Intent(getActivity(), ContactPickerActivity.class);
                    startActivityForResult(intent, CONTACT_PICKER_REQUEST);
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.READ_CONTACTS},
                            READ_CONTACT_REQUEST);
                }
            }
        });



        now.setToNow();
        pDialog = new ProgressDialog(getActivity());
        // This is captured for the picker's "today" label. It is not refreshed if the
        // fragment stays open past midnight.
        final int stanggal=now.monthDay;
        // Seeds result with the creation time, so a send without picking a date schedules for that
        // moment; Time.month is zero-based, hence the +1.
        setResult(now.year+"-"+(now.month+1)+"-"+now.monthDay+" "+now.hour+":"+now.minute+":"+now.second);
        String hari = "";
        // Time.weekDay runs from 0 for Sunday to 6; each index selects a day name, and any other
        // value leaves an empty string.
        if(now.weekDay==0){
            hari = "Minggu";
        }else if(now.weekDay==1){
            hari="Senin";
        }else if(now.weekDay==2){
            hari="Selasa";
        }else if(now.weekDay==3){
            hari="Rabu";
        }else if(now.weekDay==4){
            hari="Kamis";
        }else if(now.weekDay==5){
            hari="Jum'at";
        }else if(now.weekDay==6){
            hari="Sabtu";
        }

        String bulan="";
        // Time.month runs from 0 for the first month to 11; each value selects a month name.
        if(now.month==0){
            bulan="Januari";
        }else if(now.month==1){
            bulan="Februari";
        }else if(now.month==2){
            bulan="Maret";
        }else if(now.month==3){
            bulan="April";
        }else if(now.month==4){
            bulan="Mei";
        }else if(now.month==5){
            bulan="Juni";
        }else if(now.month==6){
            bulan="Juli";
        }else if(now.month==7){
            bulan="Agustus";
        }else if(now.month==8){
            bulan="September";
        }else if(now.month==9){
            bulan="Oktober";
        }else if(now.month==10){
            bulan="November";
        }else if(now.month==11){
            bulan="Desember";
        }

        // The label uses the same unpadded numbers as result, so the shown and sent times agree.
        txtTanggal.setText(hari+", "+now.monthDay+" "+bulan+" "+now.year+"  "+now.hour+":"+now.minute+":"+now.second);

        final String finalHari = hari;
        final String finalBulan = bulan;
        tanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens a bottom-sheet date and time picker offering minutes in steps of 15; only
                // onDateSelected acts on the choice, and the display listener does nothing.
                new SingleDateAndTimePickerDialog.Builder(getContext())
                        .bottomSheet()
                        .curved()
                        .minutesStep(15)
                        .displayHours(true)
                        .displayMinutes(true)
                        .todayText(finalHari +" "+stanggal+" "+ finalBulan)
                        .displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {
                            @Override
                            public void onDisplayed(SingleDateAndTimePicker picker) {
                            }
                        })
                        .title("Atur Tanggal")
                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(Date date) {

                                // java.util.Date counts years from 1900, months from 0 and
                                // weekdays from 0 for Sunday, so the year gets +1900 here and the
                                // month +1 in result.
                                int menit=date.getMinutes();
                                int sttanggal=date.getDate();
                                int jam=date.getHours();
                                int tahun=date.getYear()+1900;
                                int detik=date.getSeconds();
                                String hari = "";
                                if(date.getDay()==0){
                                    hari = "Minggu";
                                }else if(date.getDay()==1){
                                    hari="Senin";
                                }else if(date.getDay()==2){
                                    hari="Selasa";
                                }else if(date.getDay()==3){
                                    hari="Rabu";
                                }else if(date.getDay()==4){
                                    hari="Kamis";
                                }else if(date.getDay()==5){
                                    hari="Jum'at";
                                }else if(date.getDay()==6){
                                    hari="Sabtu";
                                }

                                String bulan="";
                                if(date.getMonth()==0){
                                    bulan="Januari";
                                }else if(date.getMonth()==1){
                                    bulan="Februari";
                                }else if(date.getMonth()==2){
                                    bulan="Maret";
                                }else if(date.getMonth()==3){
                                    bulan="April";
                                }else if(date.getMonth()==4){
                                    bulan="Mei";
                                }else if(date.getMonth()==5){
                                    bulan="Juni";
                                }else if(date.getMonth()==6){
                                    bulan="Juli";
                                }else if(date.getMonth()==7){
                                    bulan="Agustus";
                                }else if(date.getMonth()==8){
                                    bulan="September";
                                }else if(date.getMonth()==9){
                                    bulan="Oktober";
                                }else if(date.getMonth()==10){
                                    bulan="November";
                                }else if(date.getMonth()==11){
                                    bulan="Desember";
                                }



                                // result and the label are rebuilt from the same Date, keeping the
                                // sent time and the shown time in step.
                                setResult(tahun+"-"+(date.getMonth()+1)+"-"+date.getDate()+" "+date.getHours()+":"+date.getMinutes()+":"+date.getSeconds());

                                aturtanggal(hari,sttanggal,bulan,tahun,jam,menit,detik);


                            }
                        }).display();

            }
        });

        kirim=rootView.findViewById(R.id.btnKirim);
        kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String wa=nowa.getText().toString();
                String message=pesan.getText().toString();
                String kepada=etContact.getText().toString();

                // All three fields must be non-empty; comparing with an empty string is just an
                // emptiness test, so text made only of spaces passes.
                if(wa.equalsIgnoreCase("") || kepada.equalsIgnoreCase("") || message.equalsIgnoreCase(""))
                {
                    Toast.makeText(getActivity(),"Data harus di isi semua ...", Toast.LENGTH_LONG).show();
                }else{
                    // The button is disabled right after the request is queued, so further taps
                    // cannot send again while it stays disabled.
                    Send_schedule(kepada,wa,message);
                    kirim.setEnabled(false);
                }


            }
        });

        return rootView;
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case CONTACT_PICKER_REQUEST:
                // Gathers the communication value of each selected contact in the set's iteration
                // order.
                List<String> phoneList = new ArrayList<>();
                if (resultCode== Activity.RESULT_OK){
                    if(data != null){
                        // The picker returns its selection as a serialized TreeSet under this
                        // extra key; if the result is OK but there is no data or no set, phoneList
                        // stays empty and the field is cleared.
                        TreeSet<SimpleContact> resultSet = (TreeSet<SimpleContact>)data.getSerializableExtra(
                                "CP_SELECTED_CONTACTS" );
                        if(resultSet != null){
                            for ( SimpleContact sc : resultSet ) {
                                phoneList.add(sc.getCommunication());
                                mContacts.add( new Contact(sc.getDisplayName(),phoneList) );
                            }
                        }
                    }
                    // List.toString gives "[a, b]"; removing the brackets leaves "a, b", so the
                    // field holds numbers separated by a comma and a space, and an empty list
                    // gives an empty string.
                    String numbers = phoneList.toString().replace("[", "").replace("]", "");
                    etContact.setText(numbers);
                }
                break;
            default:
                super.onActivityResult( requestCode, resultCode, data );
        }
    }

    /**
     * Builds the visible date label from the picked date's parts.
     */
    private void aturtanggal(String hari,int sttanggal,String bulan,int tahun,int jam,int menit,int detik){

        // Parts are joined without padding, matching result, so hour 9 and minute 5 show as 9:5.
        txtTanggal.setText(hari+", "+sttanggal+" "+bulan+" "+tahun+"  "+jam+":"+menit+":"+detik);

    }

    @Override
    public void onContactSelected(Contact contact, String communicationType) {
    }

    @Override
    public void onContactDeselected(Contact contact, String communicationType) {
    }

    /**
     * Posts tujuan, nowa and pesan together with the current result as form fields and acts on the
     * JSON reply; the progress dialog is shown first, and each reply path that still has an
     * activity hides it.
     */
    public void Send_schedule(final String tujuan, final String nowa, final String pesan) {

        pDialog.setMessage("Loading ...");
        showDialog();

        // A new queue is built on every send rather than shared across calls, and stopped once
        // it is answered.
        final RequestQueue queue = Volley.newRequestQueue(getActivity());

        // The endpoint comes from the schedule.url system property and falls back to the built-in
        // address when that property is unset.
        StringRequest sr = new StringRequest(Request.Method.POST,System.getProperty("schedule.url","https://schedule.example/apps/API/schedule.php"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                // Stopping the queue ends its dispatcher threads now that its single request has
                // been answered; it is stopped before the activity check, so this happens even
                // when the fragment has gone.
                queue.stop();
                // The fragment may have left its activity before the answer came.
                if (getActivity() == null) return;
                hideDialog();

                try {
                    // The reply must be JSON with an integer status: 0 opens OPTAct2 with nowa as
                    // an extra, 1 shows the server's res text, and any other value only closes the
                    // dialog.
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.getInt("status");
                    if (status == 0) {

                        Intent i=new Intent(getActivity(),OPTAct2.class);
                        i.putExtra("nowa",nowa);
                        // The ad call comes before the next activity starts; if no ad is loaded it
                        // only begins a load.
                        showInterstitial();
                        startActivity(i);


                    } else if (status == 1) {
                        Toast.makeText(getActivity(), jObj.getString("res"), Toast.LENGTH_SHORT).show();


                    }

                } catch (JSONException e) {
                    // A body that is not JSON, lacks status, or has status 1 without res lands
                    // here, and the exception text is shown.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), ""+e, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and error responses arrive here; the queue is stopped in the
                // same way, and the error text is logged and shown.
                queue.stop();
                if (getActivity() == null) return;
                hideDialog();
                Log.i("Alden", ""+error);
                Toast.makeText(getActivity(),""+error,Toast.LENGTH_SHORT).show();

            }
        }) {
            // Volley calls this when it encodes the form body after the request is queued, so
            // tanggal carries result as it is at that moment.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("to",tujuan);
                params.put("nomor",nowa);
                params.put("message",pesan);
                params.put("tanggal",getResult());
                return params;
            }
        };

        queue.add(sr);

    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void showInterstitial() {
        // Show the ad if it's ready, otherwise start loading one.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            // A new load starts only when none is in progress or ready, so repeated lifecycle
            // calls do not request the same ad twice.
            AdRequest interstitialRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialRequest);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onResume both run as the fragment becomes visible; with no ad ready the
        // first call starts a load and the second finds it loading.
        showInterstitial();
    }

    @Override
    public void onResume() {
        super.onResume();
        showInterstitial();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calling it on pause as well lets an ad that finished loading appear as the user leaves
        // the screen.
        showInterstitial();
    }

}
