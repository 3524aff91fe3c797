/*
 * Shows one exam question, its section and four options A to D, all taken from a Question passed
 * in the fragment arguments. Tapping an option stores the choice as the question's attempt value,
 * where 1 to 4 mean A to D and 0 means none. The new value is then reported to the host activity,
 * and the option cards are recoloured to match. The host activity must be an ExamPanelActivity,
 * because onClick casts getActivity() to that type.
 */
package bm.com.missionamvi.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bm.com.missionamvi.ExamPanelActivity;
import bm.com.missionamvi.R;
import bm.com.missionamvi.model.Question;

public class QuestionFragment extends Fragment implements  View.OnClickListener {

    TextView section,ques,optionA,optionB,optionC,optionD;
    CardView coptionA,coptionB,coptionC,coptionD;
    View rootView;
    Question question;

    /**
     * Use this factory rather than the bare constructor, because question is read only from these
     * arguments in onCreate. The Question travels as a Serializable under the key "question".
     */
    public static QuestionFragment newInstance(Question question) {
        QuestionFragment f = new QuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("question", question);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the arguments are missing or empty, question stays null, and onCreateView would then
        // fail on its first use.
        if (getArguments() != null && getArguments().size() != 0) {
            question = (Question) getArguments().getSerializable("question");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_question, container, false);

        // All ten views must exist in fragment_question, because each is used below without a null
        // check.
        section = (TextView)rootView.findViewById(R.id.section);
        ques = (TextView)rootView.findViewById(R.id.question);
        optionA = (TextView)rootView.findViewById(R.id.optionA);
        optionB = (TextView)rootView.findViewById(R.id.optionB);
        optionC = (TextView)rootView.findViewById(R.id.optionC);
        optionD = (TextView)rootView.findViewById(R.id.optionD);
        coptionA = (CardView)rootView.findViewById(R.id.coptionA);
        coptionB = (CardView)rootView.findViewById(R.id.coptionB);
        coptionC = (CardView)rootView.findViewById(R.id.coptionC);
        coptionD = (CardView)rootView.findViewById(R.id.coptionD);

        section.setText(question.getSection());

        Spanned htmlDescription = Html.fromHtml(question.getQuestion());
        String descriptionWithOutExtraSpace = htmlDescription.toString().replaceAll("\\s+$", "");
        // Html.fromHtml can leave trailing newlines. Cutting the styled text to the length without
        // them keeps the spans. For example, "Yes\n\n" has length 5 and cuts to 3, so "Yes" is kept.
        ques.setText(htmlDescription.subSequence(0, descriptionWithOutExtraSpace.length()));

        // Each option gets the same HTML parsing and trailing-whitespace trimming as the question
        // text.
        htmlDescription = Html.fromHtml(question.getOptionA());
        descriptionWithOutExtraSpace = htmlDescription.toString().replaceAll("\\s+$", "");
        optionA.setText(htmlDescription.subSequence(0, descriptionWithOutExtraSpace.length()));

        htmlDescription = Html.fromHtml(question.getOptionB());
        descriptionWithOutExtraSpace = htmlDescription.toString().replaceAll("\\s+$", "");
        optionB.setText(htmlDescription.subSequence(0, descriptionWithOutExtraSpace.length()));

        htmlDescription = Html.fromHtml(question.getOptionC());
        descriptionWithOutExtraSpace = htmlDescription.toString().replaceAll("\\s+$", "");
        optionC.setText(htmlDescription.subSequence(0, descriptionWithOutExtraSpace.length()));

        htmlDescription = Html.fromHtml(question.getOptionD());
        descriptionWithOutExtraSpace = htmlDescription.toString().replaceAll("\\s+$", "");
        optionD.setText(htmlDescription.subSequence(0, descriptionWithOutExtraSpace.length()));

        // The listeners are attached to the option text views, and onClick tells them apart by
        // view id.
        optionA.setOnClickListener(this);
        optionB.setOnClickListener(this);
        optionC.setOnClickListener(this);
        optionD.setOnClickListener(this);

        // Colours the cards from the stored attempt, so a recreated view shows the choice made
        // earlier.
        setAttemptted();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Tapping the option that is already chosen clears it to 0, and tapping any other option
        // selects that one. For example, with attempt 2, tapping B gives 0 and tapping C gives 3.
        switch (v.getId()){
            case R.id.optionA:
                if(question.getAttempt() == 1&&question.getAttempt() != 0){
                    question.setAttempt(0);
                }else {
                    question.setAttempt(1);
                }
                ((ExamPanelActivity)getActivity()).updateAttempt(question.getAttempt());
                break;
            case R.id.optionB:
                if(question.getAttempt() == 2&&question.getAttempt() != 0){
                    question.setAttempt(0);
                }else {
                    question.setAttempt(2);
                }
                ((ExamPanelActivity)getActivity()).updateAttempt(question.getAttempt());
                break;
            case R.id.optionC:
                if(question.getAttempt() == 3&&question.getAttempt() != 0){
                    question.setAttempt(0);
                }else {
                    question.setAttempt(3);
                }
                ((ExamPanelActivity)getActivity()).updateAttempt(question.getAttempt());
                break;
            case R.id.optionD:
                if(question.getAttempt() == 4&&question.getAttempt() != 0){
                    question.setAttempt(0);
                }else {
                    question.setAttempt(4);
                }
                ((ExamPanelActivity)getActivity()).updateAttempt(question.getAttempt());
                break;
            default:
                break;
        }
        // Runs after every click, including clicks on other views, so the cards always match the
        // current attempt.
        setAttemptted();
    }


    /**
     * Walks the values 1 to 5 and gives the matching card the attempted colour and every other
     * card white. An attempt of 0 has no card, so all four cards stay white.
     */
    private void setAttemptted(){
        for(int i = 1; i <= 5;i++){
            if(i == question.getAttempt()) {
                switch (i) {
                    case 1:
                        coptionA.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAttempted));
                        break;
                    case 2:
                        coptionB.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAttempted));
                        break;
                    case 3:
                        coptionC.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAttempted));
                        break;
                    case 4:
                        coptionD.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAttempted));
                        break;
                }
            }else {
                switch (i) {
                    case 1:
                        coptionA.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                        break;
                    case 2:
                        coptionB.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                        break;
                    case 3:
                        coptionC.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                        break;
                    case 4:
                        coptionD.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                        break;
                }
            }
        }
    }
}
