/*
 * Comment bar that inflates its own layout and switches between an emoji grid and the soft
 * keyboard. The emoji button hides the keyboard and shows the grid, or hides the grid if it is
 * open. Tapping the text box hides the grid. Picking a grid cell appends a text code for that
 * emoji to the box, shown as its image. The host only supplies the send listener and reads, sets
 * or clears the text.
 */
package cn.pelvora.xy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.pelvora.chat.R;
import cn.pelvora.xy.adapter.ImageGridAdapter;
import cn.pelvora.xy.util.ExpressionUtil;

/**
 * 评论输入条：表情按钮、输入框、发送按钮，下方是表情面板
 */
public class SimpleCommentView extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private EditText inputView;
    private Button sendButton;
    private ImageButton expressionButton;
    private GridView expressionPanel;
    /**
     * Resource ids in grid order. A cell's position indexes this array and also sets the number in
     * its text code.
     */
    private int[] expressionResIds = ExpressionUtil.getExpressionResIds();

    public SimpleCommentView(Context context) {
        super(context);
        init(context);
    }

    public SimpleCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the inflated layout to this view, so the lookups below find its children.
        inflater.inflate(R.layout.comment_layout, this, true);
        inputView = (EditText) findViewById(R.id.comment_reply);
        sendButton = (Button) findViewById(R.id.comment_send);
        expressionButton = (ImageButton) findViewById(R.id.comment_expression);
        expressionPanel = (GridView) findViewById(R.id.comment_expression_panel);
        expressionPanel.setAdapter(new ImageGridAdapter(0, expressionResIds.length, expressionResIds, inflater));
        expressionPanel.setOnItemClickListener(this);
        // The grid starts hidden, and only the emoji button opens it.
        expressionPanel.setVisibility(View.GONE);
        expressionButton.setOnClickListener(this);
        inputView.setOnClickListener(this);
    }

    /**
     * 发送按钮的监听
     */
    public void setOnSendListener(View.OnClickListener listener) {
        sendButton.setOnClickListener(listener);
    }

    public CharSequence getInputText() {
        return inputView.getText();
    }

    public void setInputText(CharSequence text) {
        inputView.setText(text);
        // Puts the cursor after the new text, so typing continues at its end.
        inputView.setSelection(inputView.getText().length());
    }

    public void clearInput() {
        inputView.setText("");
    }

    /**
     * 表情面板的可见性，View.VISIBLE(0)表示打开
     */
    public int getPanelVisibility() {
        return expressionPanel.getVisibility();
    }

    public void hidePanel() {
        expressionPanel.setVisibility(View.GONE);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        if (v == expressionButton) {
            if (expressionPanel.getVisibility() == View.VISIBLE) {
                hidePanel();
            } else {
                // Opening the grid hides the keyboard first. Tapping the text box later closes the
                // grid again.
                hideSoftInput();
                expressionPanel.setVisibility(View.VISIBLE);
            }
        } else if (v == inputView) {
            hidePanel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The decoded bitmap becomes the span's image, so the code text is displayed as the
        // picture.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), expressionResIds[position]);
        ImageSpan span = new ImageSpan(getContext(), bitmap);
        // Codes count from 1: position 0 gives "[a1]" and position 4 gives "[a5]".
        String code = "[a" + (position + 1) + "]";
        SpannableString expression = new SpannableString(code);
        // The span covers the whole code. INCLUSIVE_EXCLUSIVE means text inserted at the code's
        // start joins the span, but text typed after its end does not.
        expression.setSpan(span, 0, code.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        inputView.append(expression);
    }
}
