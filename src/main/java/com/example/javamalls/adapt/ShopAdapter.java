/*
 * Backs a shopping-cart list in which each row shows one shopBean with a checkbox, plus/minus
 * buttons and a tappable quantity that opens a popup editor. Every quantity change updates the
 * bean, sends the new count to the server through EditNum, and posts the recomputed total of
 * checked rows to the host's handler. Checkbox changes are recorded in the static isSelected map
 * keyed by position, and they also post the total and an all-selected flag. Server replies carry
 * the cart count, which setCartcum forwards. The context must be SkyMainActivity or
 * ShoppingCartActivity, because the popup dims that activity's window.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.ShoppingCartActivity;
import com.example.javamalls.activity.SkyMainActivity;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.shopBean;
import com.example.javamalls.json.ListStringJsonParser;
import com.example.javamalls.util.ImageUtil;
import com.example.javamalls.util.LogUtils;
import com.example.javamalls.util.Md5;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.Tools;
import com.example.javamalls.util.UrlUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * BaseAdapter插件  
 * 首次打开或刷新后将所有checkBox均设为未选中
 */
@SuppressLint("HandlerLeak")
public class ShopAdapter extends BaseAdapter {  
    /**
     * Rows to show; view tags and isSelected keys are indexes into this list.
     */
    private List<shopBean> list;  
    private LayoutInflater inflater; 
	/**
	 * Host handler that receives what=10 with the total price as a BigDecimal, what=11 with the
	 * all-selected Boolean, and what=0x0008 with the cart count.
	 */
	private Handler mHandler; 
	private int resourceId;
   private String  userId;
   /**
    * time and sign are computed once when the adapter is built, so every EditNum request from this
    * adapter reuses the same pair.
    */
   public String time=Tools.null2String(System.currentTimeMillis());
   public String userName="root";
   /**
    * MD5 of userName, time and a fixed suffix, sent with each request next to userName and time.
    */
   public String sign=Md5.getMd5String(userName+time+"YOUR_SIGN_SALT");
    private PostStringRequest postStringRequest;
    private RequestQueue mRequestQueue;
    private MallApplication myApplication;
    private int abcarnum;
    /**
     * These point to the views of the row bound most recently in getView; onclick reads them right
     * after they are set.
     */
    private TextView shop_number;
    private PopupWindow  popupWindow;
   private Button btnSub; // 减按钮
   private Button btnAdd; // 增加按钮
   /**
    * Reassigned each time a popup is built; the handler's what=2 branch writes number into it.
    */
   private EditText editText;// 数量编辑框
   private shopBean beanb;// 当前条目
   public int cartcum;
// 确定初始化HashMap是为了判断这个CheckBox是否被勾选
  private static HashMap<Integer, Boolean> isSelected;    
	/**
	 * Working quantity of the popup, seeded with the row's count and changed by
	 * ButtonClickListener.
	 */
	private  int number = 0; // 数量
	private Context context;
	/**
	 * what=2 copies number into the popup field after a +/- press; what=1 has no effect.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2)
				editText.setText(String.valueOf(number));
			else if (msg.what == 1) {
			}
		};
	};
	
    @SuppressLint("UseSparseArrays")
	public ShopAdapter(Context context,List<shopBean> list,Handler handler,int resourceId, MallApplication myApplication) {  
        this.list=list;  
        this.mHandler=handler;
        this.context=context;
        this.resourceId=resourceId;
        this.myApplication=myApplication;
        this.mRequestQueue=this.myApplication.getRequestQueue();
        inflater = LayoutInflater.from(context);  
        // The map is static, so a new adapter replaces the map seen by every other instance and by
        // the static accessors.
        isSelected = new HashMap<Integer, Boolean>();
        userId= PreferencesUtils.getString(context,"userId");
        initDate();  
    }  
  
 // 初始化isSelected的数据
    private void initDate(){  
        // Keys run from 0 to size-1, and isAllSelected relies on every key being present.
        for(int i=0; i<list.size();i++) {  
            getIsSelected().put(i,false);  
        }  
    }  
  
    public static HashMap<Integer, Boolean> getIsSelected() {  
        return isSelected;  
    }  
  
    public static  void setIsSelected(HashMap<Integer, Boolean> isSelected) {  
        ShopAdapter.isSelected = isSelected;  
    }  
    
    @Override  
    public int getCount() {  
        return list.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return list.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
	/**
	 * Reuses a recycled row's ViewHolder, binds the bean at position and rewires all listeners on
	 * every call, because a recycled view may have belonged to another position.
	 */
	@Override  
    public View getView(final int position, View view, ViewGroup parent) {  
    	ViewHolder holder = null ; 
		final shopBean bean = list.get(position);
		// Kept for onclick, which reads the gcId of the row being bound from this field.
		beanb=bean;
		
        if (view == null ) {    
			view = inflater.inflate(resourceId, null);
	        holder = new ViewHolder();  
	        holder.shop_photo=(ImageView) view.findViewById(R.id.shop_photo);
	        holder.shop_name=(TextView) view.findViewById(R.id.shop_name);
	        holder.shop_description=(TextView) view.findViewById(R.id.shop_description);
	        holder.shop_price=(TextView) view.findViewById(R.id.shop_price);
	        holder.tv_guige=(TextView) view.findViewById(R.id.tv_guige);
	        holder.shop_check=(CheckBox) view.findViewById(R.id.shop_check);
	        holder.tv_goods_transfee=(TextView)view.findViewById(R.id.tv_goods_transfee);
	        view.setTag(holder);    
        }else {    
            holder = (ViewHolder) view.getTag();    
        }  
        // Looked up on every bind instead of cached, and stored in fields that onclick reads
        // immediately afterwards.
        shop_number=(TextView)view.findViewById(R.id.shop_number);
        btnSub=(Button) view.findViewById(R.id.car_count_jian);
        btnAdd=(Button) view.findViewById(R.id.car_count_add);
        
        ImageUtil.displayImage(bean.getShopPicture(), holder.shop_photo,ImageUtil.getDisplayOptions());
        holder.shop_name.setText(bean.getShopName());
        holder.shop_description.setText(bean.getStoreName());
        holder.tv_guige.setText("规格 ："+bean.getSpec_info());
        holder.shop_price.setText("￥"+bean.getStore_price());
        // The tag carries the row position to the popup's confirm handler.
        shop_number.setTag(position);
        shop_number.setText(String.valueOf(bean.getShopNumber()));
        // A null freight shows the free-shipping label, and getTotalPrice counts it as 0.
        if(bean.getGoods_transfee()==null){
			holder.tv_goods_transfee.setText("免运费  ");
		}else{
			holder.tv_goods_transfee.setText("¥"+bean.getGoods_transfee()+"  ");
		}

        // 点击数量时弹出修改数量的窗口
        shop_number.setOnClickListener(new View.OnClickListener() {    
                @Override    
                public void onClick(View v) {
                	// Holds position+1 copies of the same gcId, so carid.get(position) is just
                	// this row's gcId.
                	ArrayList<Long> carid=new ArrayList<Long>(); 
                	for (int i = 0; i <=(int)getItemId(position); i++) {
                		carid.add(bean.getGcId());
					}
                	String s=((TextView) v).getText().toString();
                	// The popup starts from the count currently displayed in the row.
                	int shopNum=Integer.valueOf(s);
                	
                	// Builds a popup into popupWindow, or closes one that is already open, before
                	// the next line shows it.
                	getPopupWindow(shopNum,(TextView)v,carid.get(position),bean.getSpec_id(),bean.getShopId(),
                			bean.getStoreId(),
                			bean.getShopPicture(),
                			bean.getStore_price()+"");
                	popupWindow.showAtLocation(v, Gravity.CENTER_HORIZONTAL, 0, 0);  
                }    
        }); 
        
        // The tag is set before setChecked, so any listener fired by setChecked records state for
        // this position and not for the view's former one.
        holder.shop_check.setTag(position);
        onclick(position);
		// A missing map entry is shown as unchecked.
		holder.shop_check.setChecked(getIsSelected().get(position) == null ? false: getIsSelected().get(position));
        holder.shop_check.setOnCheckedChangeListener(new CheckBoxChangedListener());  
		return view;
    }  
    
    
    /**
     * Wires the +/- buttons of the row just bound. Each list holds position+1 copies of the
     * current field values, so get(position) returns this row's button, count view and gcId as
     * captured at bind time.
     */
    public void onclick(final int position) {
		// 设置按钮监听
    	final ArrayList<Button> btnAdd1 = new ArrayList<Button>();
    	final ArrayList<Button> btnSub2 = new ArrayList<Button>();
    	final ArrayList<TextView> editText = new ArrayList<TextView>();
    	final ArrayList<Long> carid=new ArrayList<Long>();
    	for (int i = 0; i <=(int)getItemId(position); i++) {
    		btnAdd1.add(btnAdd);
        	btnSub2.add(btnSub);
        	editText.add(shop_number);
        	carid.add(beanb.getGcId());
		}
        btnAdd1.get(position).setOnClickListener(new View.OnClickListener() {
            int nums=0;
            double money=0;
            String singleprice="";

            @Override
            public void onClick(View v) {
              try {
            	// Pauses the UI thread for 100 ms before reading the count.
            	Thread.sleep(100);
              } catch (InterruptedException e) {
            	e.printStackTrace();
              }
              // The current count comes from the row text, not the bean; for example "3" becomes
              // 4, which is then written to the text, the bean and the server.
              nums = Integer.parseInt(editText.get(position).getText().toString());
                nums++;
                editText.get(position).setText(String.valueOf(nums));
                list.get(position).setShopNumber(nums);
                EditNum(carid.get(position), nums, list.get(position).getSpec_id(), list.get(position).getShopId(), list.get(position).getStoreId());
				 if(UrlUtil.TOAST_LOG_ON_Off) {
					LogUtils.zw("dd" + position + "money" + "++" + nums);
					ToastUtils.show(context, "dd" + position + "money"
							+ "++" + nums);
				}
				// The total is recomputed over all checked rows after the bean holds the new
				// count.
				mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
			}
		}); 
        btnSub2.get(position).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					try {
					   Thread.sleep(100);
					} catch (InterruptedException e) {
					   e.printStackTrace();
					}
					int nums = Integer.parseInt(editText.get(position).getText().toString());
                    // Decrease stops at 1; a count of 1 leaves everything unchanged and sends
                    // nothing.
                    if (nums > 1) {
                    nums--;
					editText.get(position).setText(String.valueOf(nums));
				    EditNum(carid.get(position), nums, list.get(position).getSpec_id(), list.get(position).getShopId(), list.get(position).getStoreId());
                    list.get(position).setShopNumber(nums);
					 if(UrlUtil.TOAST_LOG_ON_Off) {
						LogUtils.zw("dd" + position + "money" + "++" + nums);
						ToastUtils.show(context, "dd" + position + "money"
								+ "++" + nums);
					}
					mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
                    }
				}
		});
	}

	// 初始化PopupWindow
	@SuppressLint("InflateParams")
	protected void initPopuptWindow(int shopNum,TextView textNum, long gcId, String spec_id, Long shopid, Long store_id,String picUrl,String goodPrice) {
		// Builds the quantity popup. The +/- buttons adjust number and the handler mirrors it into
		// editText. Confirm commits the field's text to the bean, the row, the server and the
		// total. Cancel, a touch on the popup background, back or an outside tap only close it.
		View view =  inflater.inflate(R.layout.number_update, null);
		ButtonClickListener btnlistener=new ButtonClickListener();
		Button btnSub = (Button) view.findViewById(R.id.numSub); // 减按钮
		Button btnAdd = (Button) view.findViewById(R.id.numAdd); // 加按钮
		editText = (EditText) view.findViewById(R.id.edt); //数量编辑框
		setRegion(editText);
		editText.setText(String.valueOf(shopNum));//初始值
		btnSub.setOnClickListener(btnlistener);//减
		btnAdd.setOnClickListener(btnlistener);// 加
		// Seeds number so the +/- buttons start from the row's count; for example 3 followed by +
		// gives 4.
		number=shopNum;
		Button btn_property_cancle=(Button)view.findViewById(R.id.btn_property_cancle);
		Button btn_property_sure=(Button)view.findViewById(R.id.btn_property_sure);
		btn_property_cancle.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopupWindow();
			}
		});
		btn_property_sure.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row position comes from the tag set in getView.
				int position = (Integer) textNum.getTag();
				// An empty field keeps the popup open and changes nothing.
				if (editText.getText().length() == 0) {
					return;// 数量为空时不修改
				}
				// The field's text is committed rather than number, so a typed value counts;
				// setRegion caps it at MAX_MARK.
				number=Integer.valueOf(editText.getText().toString());
				list.get(position).setShopNumber(number);
				textNum.setText(editText.getText());
				EditNum(gcId, number, spec_id, shopid,store_id);
				mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
				closePopupWindow();
			}
		});
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 返回键或点击外部关闭时也清掉弹窗并恢复背景
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clearing the field lets getPopupWindow build a fresh popup the next time.
				popupWindow = null;
				WindowManager.LayoutParams params = choeseActivity(context).getWindow().getAttributes();
				params.alpha=1f;
				choeseActivity(context).getWindow().setAttributes(params);
			}
		});
		// 获取需要设置背景颜色的activity
		android.view.WindowManager.LayoutParams params = choeseActivity(context).getWindow().getAttributes(); 
		// Dims the host activity to 30% while the popup is open; both dismiss paths set alpha back
		// to 1.
		params.alpha=0.3f; 
		choeseActivity(context).getWindow().setAttributes(params); 
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that reaches the popup's root view, outside its buttons and field,
				// closes the popup.
				if (popupWindow != null && popupWindow.isShowing()) {
					closePopupWindow();
				}
				return false;
			}
		});

	}
	// 显示PopupWindow窗口
	private void getPopupWindow(int shopNum,TextView textNum, long gcId, String spec_id, Long shopid, Long store_id,String picUrl,String goodPrice) {
		// Works as a toggle: an open popup is closed instead of a new one being built.
		if (popupWindow != null) {
			closePopupWindow();
		} else {
			initPopuptWindow(shopNum,textNum,gcId,spec_id,shopid,store_id,picUrl,goodPrice);
		}
	}
	private void closePopupWindow(){
		if (popupWindow != null && popupWindow.isShowing()) {
			// dismiss also runs the OnDismissListener, which likewise nulls the field and restores
			// alpha.
			popupWindow.dismiss();
			popupWindow = null;
			WindowManager.LayoutParams params = choeseActivity(context).getWindow().getAttributes(); 
		    params.alpha=1f; 
		    choeseActivity(context).getWindow().setAttributes(params);
		}
	}
	private  final class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.numSub) {
				// Keeps number at 1 or more; each change posts what=2 so the handler updates the
				// field.
				if (1 < number) {
					number--;
					handler.sendEmptyMessage(2);
				}
			} else if (v.getId() == R.id.numAdd) {
				number++;
				handler.sendEmptyMessage(2);
			}
		}
	}
	//顶层activity选择
	private Activity choeseActivity(Context context){
		// Only these two activities are recognised and any other context gives null; callers use
		// the result directly, so the adapter's context must be one of them.
		if (context instanceof SkyMainActivity) {
			return (SkyMainActivity) context;
        }else if(context instanceof ShoppingCartActivity){
        	return (ShoppingCartActivity) context;
        }
		return null;
	}
	// 优化选择商品后计算总价
	private BigDecimal getTotalPrice() {
		// Sums price × count + freight over the chosen beans, adding freight once per row and not
		// per unit. For example, price 19.9, count 2 and freight "5" give 39.8 + 5 = 44.8.
		BigDecimal totalPrice =new BigDecimal(0);
		int allcart=0;
		for (int i = 0; i < list.size(); i++) {
			shopBean bean=list.get(i);
			if (bean.getIsChoosed()) {
				 int freight=0;
				if (bean.getGoods_transfee() != null) {
					freight = Integer.valueOf(bean.getGoods_transfee());
				}
				int num=bean.getShopNumber();
				allcart+=num;
				// Going through Float.toString gives the short decimal form, such as 19.9, instead
				// of the exact binary expansion that new BigDecimal(float) would keep.
				BigDecimal x = new BigDecimal(Float.toString(bean.getStore_price().floatValue()));
		        BigDecimal answer = x.multiply(new BigDecimal(num)); 
		        BigDecimal temp2=answer.add(new BigDecimal(freight));
		        totalPrice = totalPrice.add(temp2);
			}
		}
		return totalPrice;
	}
	// 判断是否全选
	private boolean isAllSelected() {
		// True only if every row is checked; an empty list yields true.
		boolean flag = true;
		for (int i = 0; i < list.size(); i++) {
			if (!getIsSelected().get(i)) {
				flag = false;
				break;
			}
		}
		return flag;
	}
 // 发送购物车购物数量
	public void setCartcum(int total) {
        // Stores the server's cart count and forwards it to the host as what=0x0008.
        cartcum=total ;
		if(UrlUtil.TOAST_LOG_ON_Off) {
		Log.e("fana",cartcum+"");
	    }
		 mHandler.sendMessage(mHandler.obtainMessage(0x0008, total));
	}

   //修改购物车中商品的信息
    private void EditNum(final long cart_id,final int num,final String spec_id,final Long shopid,final Long store_id ){
    	if(UrlUtil.TOAST_LOG_ON_Off) {
    		LogUtils.zw("上传" + num);
			ToastUtils.show(context, "a" + num);
		}
		// The request is built and queued from a worker thread, and Volley delivers the listeners,
		// by default on the main thread.
		new Thread(
		new Runnable() {
			@Override
			public void run() {
				// All parameters go in the URL: the userName, time and sign pair, cart_id, the new
				// count, the user id, the goods id, the spec as gsp, and store_id.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "edit_goods_count.htm?userName=" + userName+ "&&time="
						+time +"&&sign=" + sign+ "&&cart_id=" + cart_id
						+"&&count=" + num 
						+"&&userid="+userId
						+"&&id="+String.valueOf(shopid)
						+"&&gsp="+spec_id
						+"&&store_id="+String.valueOf(store_id),
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								    // The first element of the parsed reply is the cart's item
								    // count.
								    List<String> lista = ListStringJsonParser.parserJSON(response);
	    		    				cartcum=Integer.parseInt(lista.get(0).toString());
	    			                setCartcum(cartcum);
	    			    }       
							

	    			},  new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// A failure only shows a toast; the bean and the row keep the
									// new count.
									ToastUtils.show(context, "网络异常");
								}
							});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}
    // 限制最小和最大值
	private int MIN_MARK = 0, MAX_MARK = 100000;

	/**
	 * 设置区间值
	 * 
	 * @param et
	 */
	private void setRegion(final EditText et) {
		// Caps typed quantities at MAX_MARK; setting either bound to -1 turns the checks off.
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Only edits that start past the second character are checked here; shorter values
				// are left to afterTextChanged.
				if ((start > 1) && (MIN_MARK != -1) && (MAX_MARK != -1)) {
					int num = Integer.parseInt(s.toString());
					if (num > MAX_MARK) {
						String s1=String.valueOf(MAX_MARK);
						et.setText(s1);
					} else if (num < MIN_MARK) {
						String s2=String.valueOf(MIN_MARK);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s == null || s.equals("")) {
					return;
				}
				if (MIN_MARK != -1 && MAX_MARK != -1) {
					int markVal = 0;
					try {
						// Unparseable text leaves markVal at 0, which passes the check.
						markVal = Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
					}
					// setText re-enters this watcher with MAX_MARK itself, which passes, so the
					// cap runs only once; for example 100005 becomes 100000 with a toast.
					if (markVal > MAX_MARK) {
						Toast.makeText(context, "不能大于超过" + MAX_MARK,Toast.LENGTH_SHORT).show();
						et.setText(String.valueOf(MAX_MARK));
					}
				}
			}
		});
	}
  
	// 内部类避免ListView的重复加载必须使用ViewHolder
	private final class ViewHolder {  
	    /**
	     * Only the views assigned in getView's inflate branch are set here; the quantity view and
	     * the buttons are looked up on each bind instead.
	     */
	    public ImageView shop_photo;  
	    public TextView shop_name;
	    public TextView shop_description;  
	    public TextView shop_price;
	    public TextView tv_guige;  
	    public TextView shop_number;
	    public TextView tv_goods_transfee;
        public CheckBox shop_check;  
        public Button btnSub; // 减按钮
		public Button btnAdd; // 增加按钮
    }  
	private final class CheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {  

		@Override  
		public void onCheckedChanged(CompoundButton cb, boolean flag) {
			// 将CheckBox的选中状况记录下来
			int position = (Integer) cb.getTag();
			// The state is kept in two places: in the static map for isAllSelected and rebinding,
			// and on the bean for getTotalPrice.
			getIsSelected().put(position, flag);
			// 调整选定条目
			shopBean bean = list.get(position);
			bean.setIsChoosed(flag);
			// The total is sent before the all-selected flag: what=10 first, then 11.
			mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
			// 用于刷新全选按钮
			mHandler.sendMessage(mHandler.obtainMessage(11,isAllSelected()));
		}
	} 
}
