/*
 * A dialog for choosing the typeface, text size and line spacing of a BlackoutTextView, previewed
 * on a sample text view. The constructor reads the starting values from the borrowed view and
 * precomputes default size and spacing in pixels; onCreate builds the font list and applies the
 * starting values to the sample. Size and spacing buttons change the pixel fields through an sp
 * round trip, Reset loads the defaults, and Ok copies the sample's settings back to the borrowed
 * view and sends dlgId plus a result code to the caller's handler. Cancel only dismisses, sending
 * no message.
 */
package blackout.one3one4.com.blackout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import one3one4.com.utilities.FontCache;
import one3one4.com.utilities.FontManager;

public class FontPickerClass extends Dialog implements View.OnClickListener  {

    private Context mContext;
    private Activity activity;
    private Dialog dialog;
    private ListView fontList;
    private TextView sampleText, refView;
    private Handler mResponseHandler;

    private float fontSize;
    private float lineSpacing;
    private int textColor;
    private Typeface fontFamily;

    /**
     * lineSpacingFactor is added in sp, while fontSizeFactor is first converted from pixels to sp,
     * so a size step equals 2 pixels and a spacing step equals 2 sp.
     */
    private float lineSpacingFactor=2;
    private float fontSizeFactor=2;
    private float defFontSize, defLineSpacing;
    private Typeface defFontFamily;
    /**
     * True only after Reset with no later change; Ok then reports dlgResultReset instead of
     * dlgResultOk.
     */
    private boolean setDefaults=false;

    // Return codes for the callers handler
    public static final int dlgResultOk = 1;
    public static final int dlgResultCancel = -1;
    public static final int dlgResultReset = 0;

    public static final int dlgId=1000;

    private List<String> mFontNames;
    private List<String> mFontPaths;

    public FontPickerClass(Activity a, BlackoutTextView borrowedInstance, Handler responseHandler) {
        super(a);
        activity = a;
        refView = borrowedInstance;
        mContext = a.getApplicationContext();
        fontFamily = borrowedInstance.getTypeface();
        // getTextSize and getLineSpacingExtra return pixels, so fontSize and lineSpacing are kept
        // in pixels throughout.
        fontSize = borrowedInstance.getTextSize();
        lineSpacing = borrowedInstance.getLineSpacingExtra();
        textColor = borrowedInstance.getCurrentTextColor();
        mResponseHandler = responseHandler;
        Typeface defTypeface = FontCache.get(ThemeRecord.defaultFont);
        // If the default font cannot be loaded, defFontFamily stays null and Reset sets the
        // sample's typeface to null.
        if ( defTypeface != null) {
            defFontFamily = defTypeface;
        }
        final DisplayMetrics displayMetrics = a.getResources().getDisplayMetrics();
        // ThemeRecord's defaults are in sp and are converted once here so Reset can apply them as
        // pixels like the other values.
        defFontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ThemeRecord.defaultFontSize, displayMetrics);
        defLineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ThemeRecord.defaultFontSpacing, displayMetrics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.font_options_layout);

        Button tmpButton = (Button) findViewById(R.id.sizePlus);
        tmpButton.setOnClickListener(this);
        tmpButton = (Button) findViewById(R.id.sizeMinus);
        tmpButton.setOnClickListener(this);
        tmpButton = (Button) findViewById(R.id.spacePlus);
        tmpButton.setOnClickListener(this);
        tmpButton = (Button) findViewById(R.id.spaceMinus);
        tmpButton.setOnClickListener(this);

        Button okButt = (Button) findViewById(R.id.buttonOk);
        Button setDefButt = (Button) findViewById(R.id.buttonReset);
        Button cancelButt = (Button) findViewById(R.id.buttonCancel);

        okButt.setOnClickListener(this);
        cancelButt.setOnClickListener(this);
        setDefButt.setOnClickListener(this);

        fontList = (ListView) findViewById(R.id.fontList);
        sampleText = (TextView) findViewById(R.id.sampleText);

        // get the fonts
        final HashMap<String, String> fontNamesList = FontManager.enumerateFonts();

        // Split the HashMap into two string arrays
        mFontPaths = new ArrayList<>();
        mFontNames = new ArrayList<>();
        // Both lists are filled in one pass over the same key set, so a row's index in mFontNames
        // gives the matching path in mFontPaths; HashMap order is unspecified, so the row order
        // can differ between runs.
        for(String key : fontNamesList.keySet()){
            mFontPaths.add(key);
            mFontNames.add(fontNamesList.get(key));
        }

        //  create an array adapter for the list view, using the font names as a source
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.popup_item, mFontNames);
        fontList.setAdapter(adapter);
        fontList.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the sample view changes here; the borrowed view is updated on Ok.
                String fontName = mFontPaths.get(position); // get the font path from arraylist
                fontFamily = FontCache.get(fontName);
                sampleText.setTypeface(fontFamily);
                sampleText.setText(sampleText.getText()); // refresh for immediate effect
                setDefaults=false;
            }
        });

        // initial state taken from the reference view
        sampleText.setTypeface(fontFamily);
        // fontSize is already in pixels, so pixel units keep it from being scaled a second time.
        sampleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize); // yes, pixels!
        sampleText.setLineSpacing(lineSpacing, 1.0f);
        sampleText.setTextColor(textColor);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The sample and the size and spacing take the defaults, so a later +/- step starts
            // from those.
            case R.id.buttonReset: // set to defaults
                fontSize = defFontSize;
                lineSpacing = defLineSpacing;
                // The fontFamily field is left as it was; Ok reads the typeface from the sample
                // view, so the default still reaches the borrowed view.
                sampleText.setTypeface(defFontFamily);
                sampleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defFontSize); // yes, pixels!
                sampleText.setLineSpacing(defLineSpacing, 1.0f); // yes pixels
                setDefaults=true;
                break;
            case R.id.buttonOk: // set the calling application's control
                // The values come from the sample view, not the fields, so what the preview shows
                // is what gets applied.
                refView.setTypeface(sampleText.getTypeface());
                refView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sampleText.getTextSize());
                refView.setLineSpacing(sampleText.getLineSpacingExtra(), 1.0f);
                int retCode = (setDefaults == false) ? dlgResultOk : dlgResultReset;
                // For example, Ok after Reset sends 1000 + 0 = 1000, and Ok otherwise sends 1000 +
                // 1 = 1001.
                mResponseHandler.sendEmptyMessage(retCode+dlgId);
                dismiss();
                break;
            case R.id.buttonCancel: // no action needed other than dismiss
                dismiss();
                break;
            case R.id.sizePlus:
            case R.id.sizeMinus:
                int direction = (v.getId() == R.id.sizePlus) ? 1 : -1;
                // With scaledDensity 3: fontSize 48 px is 16 sp, the 2 px step is about 0.667 sp,
                // giving about 16.667 sp, which converts back to 50 px; minus gives 46 px.
                float spSize = pixelsToSp(mContext, fontSize);
                spSize =  spSize + (direction * pixelsToSp(mContext, fontSizeFactor));
                fontSize = spToPixels(mContext, spSize);
                sampleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize); // yes, pixels!
                sampleText.setText(sampleText.getText()); // refresh for immediate effect
                setDefaults = false;
                break;
            case R.id.spacePlus:
            case R.id.spaceMinus:
                direction = (v.getId() == R.id.spacePlus) ? 1 : -1;
                // Here the step is in sp: with scaledDensity 3, spacing 0 px is 0 sp, and plus 2
                // sp makes 6 px.
                float lineSpacingSp = pixelsToSp(mContext, lineSpacing);
                lineSpacingSp =  lineSpacingSp + (direction * lineSpacingFactor);
                lineSpacing = spToPixels(mContext, lineSpacingSp);
                sampleText.setLineSpacing(lineSpacing, 1.0f); // yes pixels
                sampleText.setText(sampleText.getText()); // refresh for immediate effect
                setDefaults = false;
                break;
        }
    }

    /**
     * Divides by the display's scaledDensity, the inverse of spToPixels; 30 px at scaledDensity
     * 1.5 gives 20 sp.
     */
    public static float pixelsToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px/scaledDensity;
    }
    /**
     * Multiplies by scaledDensity, so 20 sp at 1.5 gives 30 px.
     */
    public static float spToPixels(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return sp * scaledDensity;
    }
}
