/*
 * Binds Sentence rows into one of two list layouts and handles taps and check changes on them.
 * getView spreads each sentence's user-language parts over up to seven text slots, stopping once
 * the accumulated text measures too wide. It sets the other-language line, colors and backgrounds
 * by whether the sentence is a Q&A entry. In the browsing layout the adapter registers itself as
 * the list's item click listener, and onItemClick opens the detail screen through the parent tab
 * activity. In the delete layout each check box carries its sentence id in its hint, which
 * onCheckedChanged reads back.
 */
package com.ralnelia.translator.l10.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.rightnow.eng.main.R;
import com.ralnelia.translator.l10.main.vo.Sentence;

import java.util.ArrayList;

/**
 * Backs two layouts chosen by textViewResourceId: R.layout.recentlist for browsing, opening the
 * detail screen on tap, and R.layout.recent_delete for choosing rows to delete. Checked sentence
 * ids are kept in mCheckedIds so that recycled rows show the right check state.
 */
public class RecenInterAdapter extends ArrayAdapter<Sentence> implements AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener{
	private ArrayList<Sentence> mItems;
    private Context mContext;
    
    /**
     * Layout id given to the constructor; getView and onItemClick branch on it, and a value
     * matching neither layout makes getView return convertView as it was passed.
     */
    private int textViewResourceId;
    /**
     * May be null; onCheckedChanged then only updates mCheckedIds.
     */
    private OnDeleteItemCheckedListener mCheckListener;
    /**
     * Sentence ids of checked rows; onCheckedChanged stores each id at most once.
     */
    private ArrayList<Integer> mCheckedIds;
    
    /**
     * Set by the constructor from the screen size; isXXHDPI switches getView from the dimension
     * resources to fixed text sizes.
     */
    private boolean isPhone = true;
    private boolean isXXHDPI = false;
 
    public RecenInterAdapter(Context context, int textViewResourceId,
                                 ArrayList<Sentence> items, OnDeleteItemCheckedListener deleteCheckListener) {
              super(context, textViewResourceId, items);
              this.mItems = items;
              this.textViewResourceId = textViewResourceId;
              mContext = context;
              mCheckListener = deleteCheckListener;
              mCheckedIds = new ArrayList<Integer>();
              // w is the shorter and h the longer side in pixels, so the result is the same in
              // either orientation.
              int w = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
              int h = Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
              // Integer division gives the short side in whole inches: 1080 px at 480 dpi gives 2,
              // which counts as a phone, while 1200 px at 213 dpi gives 5, which does not.
              int dpi = w/context.getResources().getDisplayMetrics().densityDpi;
              if(dpi <= 2) {
            	  //휴대폰
            	  isPhone = true;
            	  // Only phones of at least 1080 by 1920 pixels get the fixed sizes; 720 by 1280,
            	  // for example, leaves isXXHDPI false.
            	  if(w >= 1080 && h >= 1920) {
            		  isXXHDPI = true;
            	  } else {
            		  isXXHDPI = false;
            	  }
              } else {
            	  isPhone = false;
              }
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	   // A recycled row passed in by the list is reused; otherwise a new one is inflated below
    	   // for the current layout.
    	   View v = convertView;
    	   // The dimensions come in pixels; setTextSize(float) reads sp, so they are turned back
    	   // into sp.
    	   float sp = mContext.getResources().getDisplayMetrics().scaledDensity;
    	   float answerOther = mContext.getResources().getDimension(R.dimen.answer_other_textsize) / sp;
    	   float normalOther = mContext.getResources().getDimension(R.dimen.normal_other_textsize) / sp;
    	   float answerUser = mContext.getResources().getDimension(R.dimen.answer_user_textsize) / sp;
    	   float normalUser = mContext.getResources().getDimension(R.dimen.normal_user_textsize) / sp;
    	   
    	   // These literal sizes, in sp, replace the dimension resources.
    	   if(isXXHDPI) {
    		   answerOther = 15.0f;
    		   normalOther = 17.0f;
    		   answerUser = 17.0f;
    		   normalUser = 22.0f;
    	   }

           switch(textViewResourceId) {
               case R.layout.recentlist:
            	   // The parent is cast to ListView so the adapter can attach itself as the item
            	   // click listener further down.
            	   ListView mAllList = (ListView)parent;
                   
                   if (v == null) {
                       LayoutInflater vi = (LayoutInflater)mContext.getSystemService(
                       Context.LAYOUT_INFLATER_SERVICE);
                       v = vi.inflate(R.layout.recentlist, null);
                   }

            	   	final Sentence rsl = mItems.get(position); 
                   if (rsl != null) {
                           LinearLayout ll = (LinearLayout)v.findViewById(R.id.Divider);
                           ImageView replyImage = (ImageView)v.findViewById(R.id.img_reply);
                           
                   		   TextView[] mtxt = {
                   				   (TextView)v.findViewById(R.id.RecentWordText01),
                   				   (TextView)v.findViewById(R.id.RecentWordText02),
                   				   (TextView)v.findViewById(R.id.RecentWordText03),
                   				   (TextView)v.findViewById(R.id.RecentWordText04),
                   				   (TextView)v.findViewById(R.id.RecentWordText05),
                   				   (TextView)v.findViewById(R.id.RecentWordText06),
                   				   (TextView)v.findViewById(R.id.RecentWordText07)
                   		   };
                   		   
                   		   // Every slot is reset first, so a recycled row keeps no text,
                   		   // background or visibility from the sentence it showed before; only
                   		   // slots filled below become visible again. The typeface follows the
                   		   // user language.
                   		   for(int i=0; i<7; i++) {
                   			   mtxt[i].setText("");
                   			   mtxt[i].setBackgroundResource(R.drawable.blank);
                   			   mtxt[i].setVisibility(View.GONE);
                   			   if(DTO.getUser_lang() == Sentence.THA) {
                   				   mtxt[i].setTypeface(SentenceDetail.thaiFont);
                   			   } else {
                   				   mtxt[i].setTypeface(SentenceDetail.nomalFont);
                   			   }
                   		   }
                   		   
                   		   TextView mtxt2 = (TextView)v.findViewById(R.id.RecentWordText2);
                   		   TextView id = (TextView)v.findViewById(R.id.RecentIdText);
                   		   
                   		   // The other-language line gets the Thai font only when the other
                   		   // language is Thai.
                   		   if(DTO.getOther_lang() == Sentence.THA) {
                			   mtxt2.setTypeface(SentenceDetail.thaiFont);
                		   } else {
                			   mtxt2.setTypeface(SentenceDetail.nomalFont);
                		   }
                   		   
                   		   // onItemClick parses this hidden text to find the sentence, so it must
                   		   // hold this row's id.
                   		   if (id != null) {
                   			id.setText(Integer.toString(rsl.getId()));
                   		   }
                   		   
                   		   
                   		  // tmp_str1 accumulates every part shown so far, so the width test below
                   		  // measures the whole row up to and including the current part. At most
                   		  // seven parts are shown, one in each slot of mtxt.
                   		  String tmp_str1 = new String();
                 		  int cntLang = 0;
                 		  // Each entry of getUser_langs is a String array; the loop ends at the
                 		  // end of the list or once all seven slots are used.
                 		  for(int j=0; j< rsl.getUser_langs().size() && cntLang < mtxt.length; j++){
                 				int colorSet =0;
                 		  		
                 		  		// Default color by row type; a changed part overrides it below.
                 		  		if(rsl.isQa()){
                 		  			colorSet =  getContext().getResources().getColor(R.color.recent_Answer_text);
                 		  		} else {
                 		  			colorSet =  getContext().getResources().getColor(R.color.recent_Normal_text);
                 		  		}
                 		  		
                 		  		String tmp_str = null;
                 		  		
                 		  		// A two-element entry whose first element is not "0" shows its
                 		  		// second element, passed through DTO.getEliminateBlank, in the
                 		  		// change color. A two-element entry starting with "0" shows its
                 		  		// second element in the default color. A one-element entry shows
                 		  		// its only element.
                 		  		if(rsl.getUser_langs().get(j).length > 1 && !rsl.getUser_langs().get(j)[0].equals("0")){
                 		  			tmp_str = DTO.getEliminateBlank(rsl.getUser_langs().get(j)[1]);
                 		  			tmp_str1 = tmp_str1 + tmp_str;
                 		  			colorSet = getContext().getResources().getColor(R.color.change_text_color);
                 		  			
                 		  		} else if(rsl.getUser_langs().get(j).length > 1 && rsl.getUser_langs().get(j)[0].equals("0")){
                 		  			tmp_str =  rsl.getUser_langs().get(j)[1] ;
                 		  			tmp_str1 = tmp_str1 + tmp_str;
                 		  		} else {
                 		  			tmp_str =  rsl.getUser_langs().get(j)[0] ;
                 		  			tmp_str1 = tmp_str1 + tmp_str;
                 		  		}
                 		  		
                 		  		// The width comes from a new Paint at size 24 measuring tmp_str1,
                 		  		// not the slot's own text size, and is tested against the fixed
                 		  		// 294 limit. For example, if the first two parts measure 200
                 		  		// together and the third brings the total to 310, the third goes
                 		  		// single-line into slot 3 and slots 4 to 7 stay hidden.
                 		  		Paint pt = new Paint();
                 				pt.setTextSize(24);
                 				float nrm_str1_width = pt.measureText(tmp_str1, 0, tmp_str1.length());
                 				
                 				// the first part that overflows the row is shown on a single line and ends the row
                 				if(nrm_str1_width > 294) {
                 					if(rsl.isQa()){
                 						mtxt[cntLang].setTextSize(answerUser);
                 					} else {
                 						mtxt[cntLang].setTextSize(normalUser);
                 					}
                 					mtxt[cntLang].setSingleLine(true);
                 					mtxt[cntLang].setText(tmp_str);
                 					// Resource 0 clears the blank drawable set during the reset.
                 					mtxt[cntLang].setBackgroundResource(0);
                 		            mtxt[cntLang].setTextColor(colorSet);
                 		            mtxt[cntLang].setVisibility(View.VISIBLE);
                 		            cntLang++;
                 					break;
                 				} else {
                 					if(rsl.isQa()){
                 						mtxt[cntLang].setTextSize(answerUser);
                 					} else {
                 						mtxt[cntLang].setTextSize(normalUser);
                 					}
                 					mtxt[cntLang].setText(tmp_str);
                 		            mtxt[cntLang].setBackgroundResource(0);
                 		            mtxt[cntLang].setTextColor(colorSet);
                 		            mtxt[cntLang].setVisibility(View.VISIBLE);
                 		            cntLang++;
                 				}

                 			}

                           // The other-language line takes its size and color from the row type.
                           if (mtxt2 != null) {
                               if(rsl.isQa()){
                            	   mtxt2.setTextSize(answerOther);
                            	   mtxt2.setTextColor(getContext().getResources().getColor(R.color.recent_Answer_text_s));
                               } else {
                            	   mtxt2.setTextSize(normalOther);
                            	   mtxt2.setTextColor(getContext().getResources().getColor(R.color.recent_Normal_text_s));
                               }
                               mtxt2.setText(rsl.getOtherText());
                           }
                           // Q&A rows get the answer background and show the reply icon; other
                           // rows hide it.
                           if(rsl.isQa()){
                     		  v.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_listitem_answer) );
                     		  replyImage.setVisibility(View.VISIBLE);
                     		  
                     	  } else {
                     		  v.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_listitem_normal) );
                     		  replyImage.setVisibility(View.GONE);
                     	  }
                   }
                   // Set on every bind, each time to this same adapter, so the list routes row
                   // taps to onItemClick.
                   mAllList.setOnItemClickListener(this);
                   break;
               case R.layout.recent_delete:
            	   if (v == null) {
                       LayoutInflater vi = (LayoutInflater)mContext.getSystemService(
                       Context.LAYOUT_INFLATER_SERVICE);
                       v = vi.inflate(R.layout.recent_delete, null);
                   }

            	   	final Sentence ss = mItems.get(position);
                   if (ss != null) {
                           LinearLayout ll = (LinearLayout)v.findViewById(R.id.listLL3);
                           ImageView replyImage = (ImageView)v.findViewById(R.id.img_reply);
                           // Final so the row click listener below can toggle it.
                           final CheckBox mchk =  (CheckBox)v.findViewById(R.id.delete_list_check);
                           
                		   
                		   TextView[] mtxt = {
                   				   (TextView)v.findViewById(R.id.RecentWordText11),
                   				   (TextView)v.findViewById(R.id.RecentWordText12),
                   				   (TextView)v.findViewById(R.id.RecentWordText13),
                   				   (TextView)v.findViewById(R.id.RecentWordText14),
                   				   (TextView)v.findViewById(R.id.RecentWordText15),
                   				   (TextView)v.findViewById(R.id.RecentWordText16),
                   				   (TextView)v.findViewById(R.id.RecentWordText17)
                   		   };
                		   
                		   for(int i=0; i<7; i++) {
                   			   mtxt[i].setText("");
                   			   mtxt[i].setBackgroundResource(R.drawable.blank);
                   			   mtxt[i].setVisibility(View.GONE);
                   			   if(DTO.getUser_lang() == Sentence.THA) {
                      			   mtxt[i].setTypeface(SentenceDetail.thaiFont);
                      		   } else {
                      			   mtxt[i].setTypeface(SentenceDetail.nomalFont);
                      		   }
                		   }
                		   
                		   // This layout also uses the id RecentWordText2 for the other-language
                		   // line.
                		   final TextView mtxt2 = (TextView)v.findViewById(R.id.RecentWordText2);
                		   if(DTO.getOther_lang() == Sentence.THA) {
                			   mtxt2.setTypeface(SentenceDetail.thaiFont);
                		   } else {
                			   mtxt2.setTypeface(SentenceDetail.nomalFont);
                		   }
                		   
                		   if (mchk != null) {
                    			// The hint stores the sentence id as text; onCheckedChanged parses
                    			// it back, so it must stay a plain integer string.
                    			mchk.setHint(Integer.toString(ss.getId()));
                    	   }
                		   
                		  String tmp_str1 = new String();
                		  int cntLang = 0;
                		  for(int j=0; j< ss.getUser_langs().size() && cntLang < mtxt.length; j++){
                				int colorSet =0;
                		  		
                		  		if(ss.isQa()){
                		  			colorSet =  getContext().getResources().getColor(R.color.recent_Answer_text);
                		  		} else {
                		  			colorSet =  getContext().getResources().getColor(R.color.recent_Normal_text);
                		  		}
                		  		
                		  		String tmp_str = null;
                		  		// In this layout a changed part also gets the bg_convert_list
                		  		// background; other parts get 0, which clears the background.
                		  		int bgRes = 0;
                		  		
                		  		if(ss.getUser_langs().get(j).length > 1 && !ss.getUser_langs().get(j)[0].equals("0")){
                		  			// Unlike the browsing layout, the text is shown without
                		  			// DTO.getEliminateBlank.
                		  			tmp_str =  ss.getUser_langs().get(j)[1] ;
                		  			tmp_str1 = tmp_str1 + tmp_str;
                		  			colorSet = getContext().getResources().getColor(R.color.change_text_color);
                		  			bgRes = R.drawable.bg_convert_list;
                		  			
                		  		} else if(ss.getUser_langs().get(j).length > 1 && ss.getUser_langs().get(j)[0].equals("0")){
                		  			tmp_str =  ss.getUser_langs().get(j)[1] ;
                		  			tmp_str1 = tmp_str1 + tmp_str;
                		  		} else {
                		  			tmp_str =  ss.getUser_langs().get(j)[0] ;
                		  			tmp_str1 = tmp_str1 + tmp_str;
                		  		}
                				
                				Paint pt = new Paint();
                				pt.setTextSize(24);
                				float nrm_str1_width = pt.measureText(tmp_str1, 0, tmp_str1.length());
                				
                				if(nrm_str1_width > 294) {
                					if(ss.isQa()){
                						mtxt[cntLang].setTextSize(answerUser);
                					} else {
                						mtxt[cntLang].setTextSize(normalUser);
                					}
                					mtxt[cntLang].setSingleLine(true);
                					mtxt[cntLang].setText(tmp_str);
                					mtxt[cntLang].setBackgroundResource(bgRes);
                		            mtxt[cntLang].setTextColor(colorSet);
                		            mtxt[cntLang].setVisibility(View.VISIBLE);
                		            cntLang++;
                					break;
                				} else {
                					if(ss.isQa()){
                						mtxt[cntLang].setTextSize(answerUser);
                					} else {
                						mtxt[cntLang].setTextSize(normalUser);
                					}
                					mtxt[cntLang].setText(tmp_str);
                		            mtxt[cntLang].setBackgroundResource(bgRes);
                		            mtxt[cntLang].setTextColor(colorSet);
                		            mtxt[cntLang].setVisibility(View.VISIBLE);
                		            cntLang++;
                				}

                			}

                           if (mtxt2 != null) {
                               if(ss.isQa()){
                            	   mtxt2.setTextSize(answerOther);
                            	   mtxt2.setTextColor(getContext().getResources().getColor(R.color.recent_Answer_text_s));
                               } else {
                            	   mtxt2.setTextSize(normalOther);
                            	   mtxt2.setTextColor(getContext().getResources().getColor(R.color.recent_Normal_text_s));
                               }
                               mtxt2.setText(ss.getOtherText());
                           }
                           
                           
                           // The state is restored with no listener attached, so binding a
                           // recycled row never reports a check the user did not make.
                           mchk.setOnCheckedChangeListener(null);
                           boolean check=false;
                           // The check state comes from mCheckedIds, not from the recycled view,
                           // so a check made on one sentence does not appear on another row that
                           // reuses the view.
                           for(int k=0; k < mCheckedIds.size(); k++){
                        	   if(mCheckedIds.get(k) == ss.getId()){
                        		   mchk.setChecked(true);
                        		   check=true;
                        		   break;
                        	   }
                           }
                           if(!check){
                        	   mchk.setChecked(false);
                           }
                           mchk.setOnCheckedChangeListener(this);
                           // Q&A rows cannot be checked: the box is hidden and the row click
                           // listener below ignores them.
                           if(ss.isQa()){
                     		  mchk.setVisibility(View.GONE);
                     		  v.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_listitem_answer) );
                     		  replyImage.setVisibility(View.VISIBLE);
                     	  } else {
                     		  mchk.setVisibility(View.VISIBLE);
                     		 v.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_listitem_normal) );
                     		  replyImage.setVisibility(View.GONE);
                     	  }
                           // Tapping the row area toggles the box; since the listener was
                           // reattached above, the toggle reaches onCheckedChanged just like a
                           // direct tap.
                           ll.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								 if(!ss.isQa()){
									mchk.toggle();
								 }
							}
						});
                   }
                   break;
           }

           // When neither layout case matched, v is still convertView.
           return v;
    }
    /**
     * Implemented by the screen that owns the delete list; it is called with the check box and its
     * new state before mCheckedIds changes.
     */
    public interface OnDeleteItemCheckedListener{
    	void onDeleteItemChecked(CompoundButton buttonView, boolean isChecked);
    }
    
	/**
	 * Informs the outside listener first, then updates mCheckedIds. Unchecking removes the first
	 * matching id. Checking adds the id only if it is not already present, so no id is stored twice.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(mCheckListener != null){
			mCheckListener.onDeleteItemChecked(buttonView, isChecked);
		}
		
		if(!isChecked){
			for(int i=0; i<mCheckedIds.size(); i++){
				// The hint holds the row's sentence id, written by getView.
				if(mCheckedIds.get(i) == Integer.parseInt(buttonView.getHint().toString())){
					mCheckedIds.remove(i);
					break;
				}
			}	
		} else {
			for(int j=0; j<mCheckedIds.size(); j++ ){
				if(mCheckedIds.get(j) == Integer.parseInt(buttonView.getHint().toString())){
					return;
				}
			}	
			mCheckedIds.add(Integer.parseInt(buttonView.getHint().toString()));
		}
	}
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {

		// In delete mode a row click does nothing; checking is left to the row's own click
		// listener set in getView.
		if(textViewResourceId == R.layout.recent_delete) {
			return;
		} else {
			LinearLayout ll = (LinearLayout)view.findViewById(R.id.ll_2);
			
			// The sentence id is read back from the hidden RecentIdText that getView filled inside
			// ll_2.
			int sentenceId = Integer.parseInt(((TextView)ll.findViewById(R.id.RecentIdText)).getText().toString());
			
			// The matching index in DTO.getIdList becomes the stored list position; if the id is
			// absent, the stored position is left as it was.
			for(int i = 0; i< DTO.getIdList().length; i++){
				if(sentenceId == DTO.getIdList()[i]){
					DTO.setIdListPosition(i);
					break;
				}
			}
			
			Intent i = new Intent(mContext, SentenceDetail.class);
			// When opened from RecentList, request 1 goes both on the intent and into DTO; from
			// BookMarkList only DTO receives 2.
			if(mContext instanceof RecentList){
				i.putExtra("request", 1);
				DTO.setDetailRequest(1);
			} else if(mContext instanceof BookMarkList){
				DTO.setDetailRequest(2);
			}
			i.putExtra("com.ralnelia.translator.l10.main.sentenceId", sentenceId);
			DTO.setActivity((Activity) mContext);
			// Any detail screen already open is finished before the new one is started.
			if(DTO.getDetailActivity() != null){
				DTO.getDetailActivity().finish();
			}
			// The intent is handed to the parent tab activity's startChildActivity rather than
			// started directly, with the tab class chosen by the calling list screen.
			if(mContext instanceof RecentList){
				((TabHost_fourthTab)((Activity)mContext).getParent()).startChildActivity("some id", i);
			} else if(mContext instanceof BookMarkList){
				((TabHost_thirdTab)((Activity)mContext).getParent()).startChildActivity("some id", i);
			}
		}
	}
    
}
