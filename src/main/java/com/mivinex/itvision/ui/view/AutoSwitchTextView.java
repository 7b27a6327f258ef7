/*
 * Text view that cycles through name/value pairs taken from a map, showing the current name and
 * tracking its index in position. A tap moves one step forward and reports the new pair to the
 * registered listener. onHandSwitchAdd and onHandSwitchSubtract move forward or back from code and
 * return the value instead. Entries follow the map's key iteration order.
 */
package com.mivinex.itvision.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 项目名称: com.mivinex.itvision.ui.view 类名称: AutoSwitchTextView 描述:自动切换的textView,适用于单条件查询
 */
public class AutoSwitchTextView extends TextView implements View.OnClickListener {
	/**
	 * Each switch wraps this index so it stays within 0..size-1.
	 */
	private int position = 0;// 记录textview显示的文字是那个,默认为0
	private List<Text> textList;
	private OnSwitchTextValueListener listener;

	public AutoSwitchTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
	}

	public AutoSwitchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public AutoSwitchTextView(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public void setTextAdapter(Map<String, Object> map) {
		if (map == null || map.isEmpty()) {
			return;
		}
		// The list is rebuilt on each call, replacing any previous entries.
		textList = new ArrayList<AutoSwitchTextView.Text>();
		for (String key : map.keySet()) {
			Text t = new Text();
			t.name = key;
			t.value = map.get(key);
			textList.add(t);
		}
		
		setText(textList.get(0).name);
		position = 0;
	}
	
	public void setTextAdapter(Map<String, Object> map, String text) {
		if(map == null || map.isEmpty()){
			return;
		}
		textList = new ArrayList<AutoSwitchTextView.Text>();
		for (String key : map.keySet()) {
			Text t = new Text();
			t.name = key;
			t.value = map.get(key);
			textList.add(t);
		}
		// If no name equals text, the displayed text and position are left as they were.
		for(int i=0;i<textList.size();i++){
			if(textList.get(i).name.equals(text)){
				setText(text);
				position = i;
				break;
			}
		}
	}

	public interface OnSwitchTextValueListener {
		public void onClick(String key, Object value);
	}

	public void setOnSwitchTextValueListener(OnSwitchTextValueListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// With one entry or none there is nothing to switch to, and with no listener a tap does
		// nothing at all, not even change the text.
		if (textList == null || textList.size() <= 1) {
			return;
		}
		if (listener == null) {
			return;
		}
		// Wraps forward: with 3 entries, position 2 becomes (2+1)%3 = 0.
		position = (position + 1) % textList.size();
		this.setText(textList.get(position).name);
		listener.onClick(textList.get(position).name,
				textList.get(position).value);
	}

	/**
	 * 通过编程手动地向position前进1，返回对应的值
	 */
	public Object onHandSwitchAdd() {
		if (textList == null || textList.size() <= 1) {
			return null;
		}
		position = (position + 1) % textList.size();
		this.setText(textList.get(position).name);
		return textList.get(position).value;
	}

	/**
	 * 通过编程手动地向position后退一，返回对应的值
	 */
	public Object onHandSwitchSubtract() {
		if (textList == null || textList.size() <= 1) {
			return null;
		}
		// Adding size before the modulo keeps the result non-negative: with 3 entries, position 0
		// becomes (0-1+3)%3 = 2.
		position = (position - 1 + textList.size()) % textList.size();
		this.setText(textList.get(position).name);
		return textList.get(position).value;
	}

	class Text {
		String name;
		Object value;
	}
}
