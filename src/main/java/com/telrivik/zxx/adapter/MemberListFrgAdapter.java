/*
 * Renders Member records as rows of a ContactFragment's contact list, with the same row logic as
 * the activity-based adapter but with colours taken from the row view's resources. The fragment is
 * supplied through setFrg after construction. It provides the isSelectNoticeTo mode flag and
 * receives checkbox, call and SMS callbacks by list position. So setFrg must run before the list
 * first asks for a view, and the list must match the fragment's data order.
 */
package com.telrivik.zxx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivik.classmate.R;
import com.telrivik.zxx.model.Member;
import com.telrivik.zxx.screen.fragment.ContactFragment;
import com.telrivik.zxx.util.INFO;

import java.util.ArrayList;

public class MemberListFrgAdapter extends BaseAdapter {
    private LayoutInflater listInflater;
    
    private ArrayList<Member> list;
    
    /**
     * Null until setFrg is called; getView reads isSelectNoticeTo from it on every row, so an
     * unset fragment throws NullPointerException.
     */
    ContactFragment memberActivity;
    
    /**
     * The context is used only for the inflater; nothing here ties the adapter to a fragment yet.
     */
    public MemberListFrgAdapter(Context context, ArrayList<Member> list){
        this.listInflater = LayoutInflater.from(context);
        this.list = list;
    }
    public void setFrg(ContactFragment memberActivity){
    	this.memberActivity = memberActivity;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Member getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "ResourceAsColor", "ResourceAsColor" })
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	final ViewHolder holder;
        
        // Each call inflates a new row and discards convertView, so button visibility and
        // listeners never carry over from another position.
        convertView = listInflater.inflate(R.layout.member_item, null);

        holder = new ViewHolder();
        holder.member_item = (LinearLayout)convertView.findViewById(R.id.member_item);
        holder.member_name = (TextView)convertView.findViewById(R.id.member_name);
        holder.member_private_tip = (TextView)convertView.findViewById(R.id.member_private_tip);
        holder.member_check = (CheckBox)convertView.findViewById(R.id.member_check);
        holder.member_expand = (ImageView)convertView.findViewById(R.id.member_expand);
        holder.member_call = (Button)convertView.findViewById(R.id.call);
        holder.member_message = (Button)convertView.findViewById(R.id.message);

        convertView.setTag(holder);
        
        holder.member_call.setVisibility(View.GONE);
        holder.member_message.setVisibility(View.GONE);
        
        final Member member = getItem(position);
        // Indent is the level times 20 px on the left, e.g. 20 px for level 1 and 60 px for level
        // 3.
        holder.member_expand.setPadding(
	       		member.level * 20, 
	       		holder.member_expand.getPaddingTop(), 
	       		0, 
	       		holder.member_expand.getPaddingBottom());
	       
        // Only levels 1 and 2 get a space prefix, three and eight spaces; level 1 alone uses
        // leve_check and font, and every other level uses back and font_back.
        if(1 == member.level){
        	holder.member_name.setText("   " + member.name);
        	convertView.setBackgroundResource(R.color.leve_check);
        	holder.member_name.setTextColor(ColorStateList.valueOf (convertView.getResources().getColor(R.color.font)));
        }else{
	        if(2 == member.level){
	        	holder.member_name.setText("        " + member.name);
	        	convertView.setBackgroundResource(R.color.back);
	        	holder.member_name.setTextColor(ColorStateList.valueOf (convertView.getResources().getColor(R.color.font_back)));
	        }else{
	        	holder.member_name.setText(member.name);
	        	convertView.setBackgroundResource(R.color.back);
	        	holder.member_name.setTextColor(ColorStateList.valueOf (convertView.getResources().getColor(R.color.font_back)));
	        }	      
        }
        
       
        if(member.expanded){
        	holder.member_expand.setImageResource(R.drawable.icon_member_expanded_yes);
        }else{
        	holder.member_expand.setImageResource(R.drawable.icon_member_expanded_no);
        }
        
        // Set to true for every rendered member, independent of the data loaded.
        member.hasChild = true;
        
        if(memberActivity.isSelectNoticeTo){
	        holder.member_check.setChecked(member.checked);
	        
	        if(member.checked){
	        	holder.member_check.setButtonDrawable(R.drawable.checkbox_choose);
	        }else{
	        	holder.member_check.setButtonDrawable(R.drawable.checkbox);
	        }
	        
			// onClick sees the already toggled state, so the fragment receives the value the box
			// now shows, e.g. false after unticking a checked box.
			holder.member_check.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {					
					CheckBox cb = (CheckBox) arg0;
					boolean isChecked = cb.isChecked();
					memberActivity.updateCheck(position, isChecked);
				}
			});
		}else{
			holder.member_check.setVisibility(View.GONE);
			
			// 如果此成员为学生，则显示拨打和发短信按钮
			
			if(member.type.equals(INFO.member_StudentType)){
				if(member.telmoble != null && member.telmoble.length()>0){
					holder.member_call.setVisibility(View.VISIBLE);
					holder.member_message.setVisibility(View.VISIBLE);
				}
				
				if(member.pri ==0){// 当不保密时，用户才有权利拨打电话和发送短信
		            // With pri 0 both buttons call back by position, but they are visible only
		            // when telmoble is non-empty.
		            holder.member_call.setOnClickListener(new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	memberActivity.CallPhone(position);
		                }
		            });
		            holder.member_message.setOnClickListener(new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	memberActivity.sendSMS(position);
		                }
		            });
				}else {	//  当保密时，更换拨号按钮背景，不显示发短信的按钮，并显示保密提示
					// For private members the message button is forced hidden and the tip shown,
					// while the call button keeps whatever visibility the number check gave it,
					// with no listener attached.
					holder.member_call.setBackgroundResource(R.drawable.ysbh2x);
					holder.member_message.setVisibility(View.GONE);
					holder.member_private_tip.setVisibility(View.VISIBLE);
				}
			}
			
		}
        
        return convertView;
    }
    
    class ViewHolder{
    	public TextView member_private_tip=null;
        public TextView member_name=null;
        public CheckBox member_check=null;
        public ImageView member_expand=null;
        public Button member_call=null;
        public Button member_message=null;
        
        public LinearLayout member_item=null;
    }

}
