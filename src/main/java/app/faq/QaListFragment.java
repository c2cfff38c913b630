/*
 * Shows the frequently asked questions for one chosen header as an expandable list, where each
 * question is a collapsible group and its single child is the answer. The header id comes in
 * through the fragment's arguments. onActivityCreated reads it, asks buildQaMap for the ordered
 * question-to-answer pairs, and splits them into two parallel lists for QaAdapter. The adapter
 * gives both lists to the ExpandableListView and matches each question to its answer by group
 * position. onCreateView must run first, because the list view is found only after the inflated
 * layout is attached to the activity.
 */
package app.faq;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.soltavex.local03.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class QaListFragment extends Fragment {

    /**
     * Runs after onCreateView has returned the inflated layout and the host activity has finished
     * creating. That is why the list can be found through the activity's views here and not
     * earlier.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment must be created with an arguments bundle, because a null from
        // getArguments() would throw here. A missing key yields -1, which matches no case in
        // buildQaMap and so produces an empty list.
        int header = getArguments().getInt(
                "com.soltavex.local03.faq.FAQActivity.Header", -1);
        // Searched through the activity's whole view tree, not only this fragment's root view.
        ExpandableListView qaList = (ExpandableListView) getActivity()
                .findViewById(R.id.qaList);

        LinkedHashMap<String, String> qaMap = buildQaMap(header);
        // keySet and values of one LinkedHashMap iterate in the same insertion order, so
        // questions.get(i) and answers.get(i) always belong together, and the adapter relies on
        // that alignment. Both are copied into new ArrayLists, so the adapter holds plain lists
        // rather than views of the map.
        QaAdapter qaAdapter = new QaAdapter(getActivity(), new ArrayList<String>(qaMap.keySet()), new ArrayList<String>(qaMap.values()));
        qaList.setAdapter(qaAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_faq_qa_list, container, false);
    }

    /*
     * Returns a LinkedHashMap for the Q&A items appropriate for the specified
     * header. The keys are questions and the values are the corresponding
     * answers.
     */
    public LinkedHashMap<String, String> buildQaMap(int header) {
        // LinkedHashMap keeps insertion order, so the order of the put calls below is the order in
        // which questions appear on screen. If two questions in one case resolved to identical
        // text, the later put would replace the answer but keep the first position, leaving one
        // entry fewer.
        LinkedHashMap<String, String> qaMap = new LinkedHashMap<String, String>();
        // The cases compare against resource ids of the header views, so the caller must pass a
        // view id such as R.id.sms_headerTV and not a position. For example,
        // R.id.registration_headerTV yields four entries and the adapter shows four groups, while
        // R.id.multi_ring_headerTV yields one.
        switch (header) {
            case R.id.general_headerTV:
                qaMap.put(
                        getString(R.string.what_is_local03),
                        getString(R.string.what_is_local03_answer));
                qaMap.put(
                        getString(R.string.what_do_i_need_to_use_the_service),
                        getString(R.string.what_do_i_need_to_use_the_service_answer));
                qaMap.put(
                        getString(R.string.will_anything_change_in_my_current_number),
                        getString(R.string.will_anything_change_in_my_current_number_answer));
                qaMap.put(
                        getString(R.string.in_which_countries_does_the_service_operates),
                        getString(R.string.in_which_countries_does_the_service_operates_answer));
                qaMap.put(
                        getString(R.string.what_is_the_quality_of_the_service),
                        getString(R.string.what_is_the_quality_of_the_service_answer));
                qaMap.put(
                        getString(R.string.to_which_countries_can_i_make_calls),
                        getString(R.string.to_which_countries_can_i_make_calls_answer));
                qaMap.put(
                        getString(R.string.will_anything_change_in_my_current_lines),
                        getString(R.string.will_anything_change_in_my_current_lines_answer));
                qaMap.put(
                        getString(R.string.do_i_need_to_make_a_long_term_commitment),
                        getString(R.string.do_i_need_to_make_a_long_term_commitment_answer));
                qaMap.put(
                        getString(R.string.what_happens_when_i_finish_all_the_minutes_in_my_package),
                        getString(R.string.what_happens_when_i_finish_all_the_minutes_in_my_package_answer));
                qaMap.put(
                        getString(R.string.how_much_will_my_callers_pay_to_call_me),
                        getString(R.string.how_much_will_my_callers_pay_to_call_me_answer));
                qaMap.put(
                        getString(R.string.how_can_i_keep_track_of_how_many_minutes_i_used),
                        getString(R.string.how_can_i_keep_track_of_how_many_minutes_i_used_answer));
                qaMap.put(
                        getString(R.string.what_happens_if_i_travel_abroad),
                        getString(R.string.what_happens_if_i_travel_abroad_answer));
                qaMap.put(
                        getString(R.string.how_does_my_phone_company_bill_me_for_international_call),
                        getString(R.string.how_does_my_phone_company_bill_me_for_international_call_answer));
                qaMap.put(
                        getString(R.string.does_it_matter_from_which_area_code_i_dial),
                        getString(R.string.does_it_matter_from_which_area_code_i_dial_answer));
                break;
            case R.id.registration_headerTV:
                qaMap.put(
                        getString(R.string.how_can_i_sign_up_for_local03),
                        getString(R.string.how_can_i_sign_up_for_local03_answer));
                qaMap.put(
                        getString(R.string.how_soon_can_i_make_and_receive_calls),
                        getString(R.string.how_soon_can_i_make_and_receive_calls_answer));
                qaMap.put(
                        getString(R.string.is_there_any_sign_up_fees),
                        getString(R.string.is_there_any_sign_up_fees_answer));
                qaMap.put(
                        getString(R.string.i_have_friends_who_would_like_to_join_how_would_i_benefit),
                        getString(R.string.i_have_friends_who_would_like_to_join_how_would_i_benefit_answer));
                break;
            case R.id.outgoing_calls_headerTV:
                qaMap.put(
                        getString(R.string.how_do_i_call_destinations_abroad),
                        getString(R.string.how_do_i_call_destinations_abroad_answer));
                qaMap.put(
                        getString(R.string.what_is_an_authorized_number),
                        getString(R.string.what_is_an_authorized_number_answer));
                qaMap.put(
                        getString(R.string.how_many_authorized_numbers_can_i_add),
                        getString(R.string.how_many_authorized_numbers_can_i_add_answer));
                qaMap.put(
                        getString(R.string.can_i_dial_to_cellular_numbers_abroad),
                        getString(R.string.can_i_dial_to_cellular_numbers_abroad_answer));
                qaMap.put(
                        getString(R.string.can_i_call_from_numbers_that_are_not_authorized),
                        getString(R.string.can_i_call_from_numbers_that_are_not_authorized_answer));

                break;
            case R.id.incoming_calls_headerTV:
                qaMap.put(
                        getString(R.string.how_can_people_call_me),
                        getString(R.string.how_can_people_call_me_answer));
                qaMap.put(
                        getString(R.string.can_i_receive_the_call_at_more_than_one_number),
                        getString(R.string.can_i_receive_the_call_at_more_than_one_number_answer));
                break;
            case R.id.billing_and_payments_headerTV:
                qaMap.put(
                        getString(R.string.how_do_i_pay_for_the_service),
                        getString(R.string.how_do_i_pay_for_the_service_answer));
                qaMap.put(
                        getString(R.string.are_you_using_a_secure_server),
                        getString(R.string.are_you_using_a_secure_server_answer));
                qaMap.put(
                        getString(R.string.when_is_my_credit_card_charged),
                        getString(R.string.when_is_my_credit_card_charged_answer));
                qaMap.put(
                        getString(R.string.can_i_get_a_list_of_all_my_calls),
                        getString(R.string.can_i_get_a_list_of_all_my_calls_answer));
                qaMap.put(
                        getString(R.string.can_i_suspend_my_account_for_a_specific_period),
                        getString(R.string.can_i_suspend_my_account_for_a_specific_period_answer));
                break;
            case R.id.virtual_operator_headerTV:
                qaMap.put(
                        getString(R.string.what_is_virtual_operator_service),
                        getString(R.string.what_is_virtual_operator_service_answer)
                );
                qaMap.put(
                        getString(R.string.what_is_the_cost_of_advanced_services),
                        getString(R.string.what_is_the_cost_of_advanced_services_answer)
                );
                qaMap.put(
                        getString(R.string.can_i_change_my_destination_numbers),
                        getString(R.string.can_i_change_my_destination_numbers_answer)
                );
                qaMap.put(
                        getString(R.string.whos_paying_for_the_calls_directed_to_my_phone),
                        getString(R.string.whos_paying_for_the_calls_directed_to_my_phone_answer)
                );
                qaMap.put(
                        getString(R.string.what_happens_if_someone_calls_my_03_number_from_cellular),
                        getString(R.string.what_happens_if_someone_calls_my_03_number_from_cellular_answer)
                );
                qaMap.put(
                        getString(R.string.how_many_people_can_call_me),
                        getString(R.string.how_many_people_can_call_me_answer)
                );
                // Same question text as in the outgoing calls case, so it appears under both
                // headers. Within this case it is a single entry.
                qaMap.put(
                        getString(R.string.can_i_call_from_numbers_that_are_not_authorized),
                        getString(R.string.can_i_call_from_numbers_that_are_not_authorized_answer)
                );
                qaMap.put(
                        getString(R.string.how_can_i_dial_abroad_with_a_single_stroke),
                        getString(R.string.how_can_i_dial_abroad_with_a_single_stroke_answer)
                );
                qaMap.put(
                        getString(R.string.why_am_i_prompted_for_an_access_number_and_password_when_i_call),
                        getString(R.string.why_am_i_prompted_for_an_access_number_and_password_when_i_call_answer)
                );
                qaMap.put(
                        getString(R.string.can_i_make_speed_dials),
                        getString(R.string.can_i_make_speed_dials_answer)
                );
                break;
            case R.id.multi_ring_headerTV:
                qaMap.put(
                        getString(R.string.what_is_multi_ring_service),
                        getString(R.string.what_is_multi_ring_service_answer)
                );
                break;
            case R.id.sms_headerTV:
                qaMap.put(
                        getString(R.string.how_can_i_send_sms_message),
                        getString(R.string.how_can_i_send_sms_message_answer)
                );
                qaMap.put(
                        getString(R.string.how_much_does_it_cost_to_send_a_text_message),
                        getString(R.string.how_much_does_it_cost_to_send_a_text_message_answer)
                );
                qaMap.put(
                        getString(R.string.do_i_have_to_be_next_to_the_computer_when_message_sent),
                        getString(R.string.do_i_have_to_be_next_to_the_computer_when_message_sent_answer)
                );
                qaMap.put(
                        getString(R.string.can_i_send_message_to_several_people_at_same_time),
                        getString(R.string.can_i_send_message_to_several_people_at_same_time_answer)
                );
                break;
            // Any other id, including the -1 default from onActivityCreated, leaves the map empty,
            // and the adapter then presents a list with no groups.
            default:
                break;
        }
        return qaMap;

    }

    /*
     * ExpandableListView adapter class.
     */
    public class QaAdapter extends BaseExpandableListAdapter {
        /**
         * Used only to get the layout inflater service when a row view has to be created.
         */
        private Context context;
        /**
         * Group labels. These must be the same length as answers, because getChild indexes answers
         * by group position.
         */
        private List<String> questions;
        private List<String> answers;

        public QaAdapter(Context context,
                         List<String> questions,
                         List<String> answers) {
            this.context = context;
            this.questions = questions;
            this.answers = answers;
        }

        /**
         * Ignores childPosition because every group has exactly one child, as getChildrenCount
         * fixes. It returns the answer at the group's index, and a group position past the end of
         * the list throws IndexOutOfBoundsException.
         */
        public Object getChild(int groupPosition, int childPosition) {
            return answers.get(groupPosition);
        }

        /**
         * With one child per group, childPosition is always 0, so every child reports id 0.
         * hasStableIds returning false tells the list not to rely on these ids.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /*
         * Gets the view for the child item.
         */
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            final String answer = (String) getChild(groupPosition, childPosition);
            // A new view is inflated only when the list has no recycled view to offer. A reused
            // view still shows the previous row's text until setText below overwrites it, so that
            // call must run on both paths.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.faq_list_item_answer, null);
            }
            // The answer layout must contain a TextView with id answerTV. The lookup runs on every
            // call, including for recycled views.
            TextView answerTV = (TextView) convertView.findViewById(R.id.answerTV);
            answerTV.setText(answer);
            return convertView;
        }

        /**
         * Fixed at one, which pairs each question with exactly its answer.
         */
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        public Object getGroup(int groupPosition) {
            return questions.get(groupPosition);
        }

        /**
         * Decides how many questions are listed, which is zero for a header id that buildQaMap
         * does not handle.
         */
        public int getGroupCount() {
            return questions.size();
        }

        /**
         * The id equals the position, so it would refer to a different question if the lists were
         * reordered; this matches hasStableIds returning false.
         */
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /*
         * Gets the view for the group item.
         */
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            String question = (String) getGroup(groupPosition);
            // Same recycling rule as in getChildView: the question layout is inflated only for a
            // fresh row, and the text is set every time.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.faq_list_item_question, null);
            }
            // The question layout must contain a TextView with id questionTV.
            TextView questionTV = (TextView) convertView.findViewById(R.id.questionTV);
            questionTV.setText(question);
            return convertView;
        }

        public boolean hasStableIds() {
            return false;
        }

        /**
         * Answers report themselves as selectable, so the list will pass clicks on them to any
         * child click listener set on it.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
