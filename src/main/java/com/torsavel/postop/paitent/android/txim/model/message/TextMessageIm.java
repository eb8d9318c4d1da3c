/*
 * Represents a chat text message: it builds outgoing messages for the IM SDK, wraps received ones,
 * and draws them into a chat list row. The outgoing constructors add text or face elements and
 * then one custom element holding the caller's data bytes. For display, showMessage reads
 * userData, which is split on "|$|" into a sender name and a bracketed type label. Plain labels
 * render a TextView, while other labels render a gift card, a question card or an upgrade prompt
 * from the JSON held in message.text. Click handlers parse that text again and route by the label
 * to HTTP requests or screens, using the shared HTTP lock in MyViewTool and the progress dialog in
 * PromptManager.
 */
package com.torsavel.postop.paitent.android.txim.model.message;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quateza.patient.resource.app.BaseApplication;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.chat.domain.GiftJsonDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.QuestionJsonDomain;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.dao.CommDBDAO;
import com.torsavel.postop.paitent.android.domain.home.CheckDomain;
import com.torsavel.postop.paitent.android.txim.adapter.ChatAdapter;
import com.torsavel.postop.paitent.android.txim.utils.EmoticonUtil;
import com.torsavel.postop.paitent.android.ui.acitivty.home.HomeTestingActivity;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.torsavel.postop.sdk.android.util.PromptManager;
import com.torsavel.postop.sdk.android.view.MyToast;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 文本消息
 */
public class TextMessageIm extends MessageIm {
	/**
	 * Image loader assigned in showMessage whenever userData has at least two parts. The custom
	 * branches that use it are reached only in that case, because customType otherwise stays
	 * "[文本]" and the message is drawn as plain text.
	 */
	BitmapUtils finalBitmap;

	/**
	 * 用于显示已有的文本消息
	 */
	public TextMessageIm(TIMMessage message) {
		this.TXMessage = message;
		this.message = super.changeTIMMessageToChatMessage(message);
		// A face as element 0 leaves the text unset.
		if (message.getElement(0) instanceof TIMTextElem) {
			TIMTextElem ele = (TIMTextElem) message.getElement(0);
			this.message.text = ele.getText();
		}
	}

	/**
	 * Wraps an already converted domain object; TXMessage is not set by this constructor.
	 */
	public TextMessageIm(TXChatMessageDomain message) {
		this.message = message;
	}

	/**
	 * 用于构造文本消息
	 */
	public TextMessageIm(String msg, String data) {
		// Puts the text first and the custom element second, so a reader that takes element 0 as
		// text, as the TIMMessage constructor above does, finds the message body.
		this.TXMessage = new TIMMessage();
		TIMTextElem elem = new TIMTextElem();
		elem.setText(msg);
		TXMessage.addElement(elem);
		// 设置自定义数据
		TIMCustomElem customElem = new TIMCustomElem();
		// getBytes uses the platform default charset; the resulting bytes become the custom
		// element's payload.
		customElem.setData(data.getBytes());
		TXMessage.addElement(customElem);
	}

	/**
	 * 用于解析并发送带表情的文本消息
	 */
	public TextMessageIm(Editable s, String data) {
		this.TXMessage = new TIMMessage();
		ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);// 获取所有的表情并遍历
		final Editable editable = s;
		// getSpans does not promise positional order, so the spans are sorted by start offset; the
		// loop below relies on moving left to right with curIndex.
		Arrays.sort(spans, new Comparator<ImageSpan>() {
			@Override
			public int compare(ImageSpan a, ImageSpan b) {
				return editable.getSpanStart(a) - editable.getSpanStart(b);
			}
		});
		// Example trace: "hi" followed by a span over "3" and then "!" (length 4). The span covers
		// 2 to 3, so the loop adds Text("hi") and Face(3) and sets curIndex to 3; the tail check
		// then adds Text("!"), and the custom element is added last.
		int curIndex = 0;
		for (ImageSpan span : spans) {// 遍历所有的表情
			int startIndex = s.getSpanStart(span);
			int endIndex = s.getSpanEnd(span);
			if (curIndex < startIndex) {
				TIMTextElem elem = new TIMTextElem();
				elem.setText(s.subSequence(curIndex, startIndex).toString());
				TXMessage.addElement(elem);
			}
			TIMFaceElem elem = new TIMFaceElem();
			// The characters under each ImageSpan must be the emoticon's decimal index; any other
			// text makes parseInt throw NumberFormatException, which ends construction.
			int index = Integer.parseInt(s.subSequence(startIndex, endIndex)
					.toString());
			elem.setIndex(index);
			// An index past the end of the emoticon table still produces a face element, but that
			// element has no data bytes.
			if (index < EmoticonUtil.emoticonData.length) {
				elem.setData(EmoticonUtil.emoticonData[index]
						.getBytes(Charset.forName("UTF-8")));
			}
			TXMessage.addElement(elem);

			curIndex = endIndex;
		}
		// Adds the text after the last emoticon, or the whole string when there are no spans.
		if (curIndex < s.length()) {
			TIMTextElem elem = new TIMTextElem();
			elem.setText(s.subSequence(curIndex, s.length()).toString());
			TXMessage.addElement(elem);
		}
		// 设置自定义数据
		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(data.getBytes());
		TXMessage.addElement(customElem);
	}

	/**
	 * Draws into the bubble after clearView empties it. The type label from userData picks the
	 * bubble background and which content is inflated: a gift card, a question card, an upgrade
	 * image or a plain TextView.
	 */
	@Override
	public void showMessage(final ChatAdapter.ViewHolder holder, final Context con) {
		super.showMessage(holder, con);
		clearView(holder);
		boolean isText = false;
		boolean isCustom = false;
		// The default label makes messages without a usable userData render as plain text.
		String customType = "[文本]";
		String[] lastMsg = this.getUserData();
		if (lastMsg != null && lastMsg.length > 1) {
			customType = lastMsg[1];
			// The drawable is chosen per type label and passed to BitmapHelp together with the
			// cache path; other labels keep the default image.
			int dicN = R.drawable.iv_defalut_image;
			switch (lastMsg[1]) {
			case "[量表]":
				dicN = R.drawable.information_btn_liangbiao_f;
				break;
			case "[关键指标]":
				dicN = R.drawable.information_btn_zhibaio_f;
				break;
			case "[问卷]":
				dicN = R.drawable.information_btn_wenjuan_f;
				break;
			default:
				break;
			}
			finalBitmap = BitmapHelp.getBitmapUtils(con,
					PathUtil.XUTILS_CACHE, dicN);
		}
		if (message.isSelf == 1) {
			// A label counts as custom when it does not contain "[文本]" and is not a substring of
			// "[null]". For example, "[问卷]" is custom, while "[null]", "null" and "" are drawn as
			// text.
			if (!customType.contains("[文本]") && !"[null]".contains(customType)) {
				holder.rightMessage
						.setBackgroundResource(R.drawable.information_bg_bluedialogbox_t);
				isCustom = true;
			} else {
				holder.rightMessage
						.setBackgroundResource(R.drawable.information_bg_bluedialogbox);
			}

		} else {
			if (!customType.contains("[文本]") && !"[null]".contains(customType)) {
				holder.leftMessage
						.setBackgroundResource(R.drawable.information_bg_whitedialogbox);
				isCustom = true;
			} else {
				holder.leftMessage
						.setBackgroundResource(R.drawable.information_bg_whitedialogbox);
			}

		}

		if (isCustom) {

			if (customType.contains("[礼物]")) {
				View viewGift = LayoutInflater.from(con).inflate(
						R.layout.tx_item_im_gift, null);
				TextView tv_msg_gift = (TextView) viewGift
						.findViewById(R.id.tv_msg_gift);
				ImageView iv_msg_gift = (ImageView) viewGift
						.findViewById(R.id.iv_msg_gift);
				GiftJsonDomain giftJson = null;
				// Only text-type messages carry the JSON. For any other type giftJson stays null
				// and the card's views are left unfilled.
				if(message.messageType == TIMElemType.Text.ordinal()){
					String text = message.text;
					giftJson = GsonUtil.toDomain(text, GiftJsonDomain.class);
				}

				if (giftJson != null) {
					tv_msg_gift.setText(giftJson.Summary);
					finalBitmap.display(iv_msg_gift, giftJson.PhotoUrl);
				}
				getBubbleView(holder).addView(viewGift);

			} else {
				QuestionJsonDomain qj = null;
				if(message.messageType == TIMElemType.Text.ordinal()){
					String text = message.text;
					// Parse failures are caught here and leave qj null, which leads to the upgrade
					// image in the final else branch.
					try {
						qj = com.torsavel.postop.sdk.android.tool.GsonUtil
								.toDomain(text, QuestionJsonDomain.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (qj != null) {
					// A question with neither title nor content is shown as the upgrade prompt
					// image. The return below skips showStatus for this case only.
					if (TextUtils.isEmpty(qj.title)
							&& TextUtils.isEmpty(qj.content)) {
						ImageView imageView = new ImageView(
								BaseApplication.getAppContext());
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						imageView.setLayoutParams(lp);
						imageView
								.setImageResource(R.drawable.iv_im_shengjitishi);
						imageView.setAdjustViewBounds(true);
						// Caps the image at 200 dp high and 150 dp wide, converted to pixels,
						// while adjustViewBounds keeps its aspect ratio.
						imageView
								.setMaxHeight(ViewTool.dip2px(
										BaseApplication.getAppContext(), 200));
						imageView
								.setMaxWidth(ViewTool.dip2px(
										BaseApplication.getAppContext(), 150));
						getBubbleView(holder).addView(imageView);
						getBubbleView(holder).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										com.torsavel.postop.paitent.android.ui.dialog.DialogHelper
												.getDialogWithBtnBlueText(con,
														null,
														"当前版本暂不支持打开此类消息,是否更新至最新版本",
														"取消", "确定",
														new View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																if (con instanceof FragmentActivity) {
																	if (!MyViewTool
																			.updateApk((FragmentActivity) con))
																		MyToast.showTost(
																				BaseApplication
																						.getAppContext(),
																				"抱歉,暂无最新版本");
																}
															}
														}, null, false);
									}
								});
						return;
					} else {
						// A received message (isSelf 0) gets the actionable follow card; the
						// sender's own copy gets the response card in the else branch.
						if (message.isSelf == 0) {

							View viewFollow = LayoutInflater.from(con)
									.inflate(R.layout.tx_item_im_oneshot_follow,
											null);
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							viewFollow.setLayoutParams(lp);
							TextView tv_msg_question_right = (TextView) viewFollow
									.findViewById(R.id.tv_msg_question_right);
							ImageView iv_question_imageType_thumbil_right = (ImageView) viewFollow
									.findViewById(R.id.iv_question_imageType_thumbil_right);
							TextView tv_question_display_right = (TextView) viewFollow
									.findViewById(R.id.tv_question_display_right);
							tv_msg_question_right.setText(qj.title);
							tv_question_display_right.setText(qj.content);
							finalBitmap.display(
									iv_question_imageType_thumbil_right,
									qj.icon);

							getBubbleView(holder).addView(viewFollow);
							getBubbleView(holder).setOnClickListener(
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Ignores rapid repeat taps so one click does not
											// start two requests or two screens.
											if (ViewTool.isFastDoubleClick()) {
												return;
											}
											String text =  message.text;
											final QuestionJsonDomain qj = GsonUtil
													.toDomain(text,
															QuestionJsonDomain.class);
											// getCustomType reads userData again and returns the
											// same label as customType above, which decides where
											// the tap leads.
											switch (getCustomType()) {
											case "[问卷]":
												// 问卷
												PromptManager
														.showProgressDialog(con);
												// The request is sent only when lockHttp returns
												// true. The callback releases the lock and closes
												// the progress dialog on both the success and the
												// error path.
												if (MyViewTool.lockHttp()) {
													Http2Service
															.doNewHttp(
																	CheckDomain.class,
																	qj.action,
																	null,
																	new IDataCallBack() {

																		@Override
																		public void handleHttpResult(
																				int code,
																				int ioType,
																				Object data) {
																			// With code 0 the screen opens only when apiStatus
																			// is 0 and data is non-null, using page type 1 and
																			// the returned CheckDomain; otherwise base.info is
																			// shown as a toast. Non-zero codes go to
																			// checkCentreError.
																			if (code == 0) {
																				@SuppressWarnings("unchecked")
																				BaseDomain<CheckDomain> base = (BaseDomain<CheckDomain>) data;
																				if (base.apiStatus == 0
																						&& base.data != null) {
																					Intent intent = new Intent(
																							con,
																							HomeTestingActivity.class);
																					intent.putExtra(
																							HomeTestingActivity.EXTRA_PAGE_TYPE,
																							1);
																					intent.putExtra(
																							HomeTestingActivity.EXTRA_CHECKDOMAIN,
																							base.data);
																					con.startActivity(intent);
																				} else {
																					MyToast.showTost(
																							con,
																							""
																									+ base.info);
																				}
																			} else {
																				MyViewTool
																						.checkCentreError(
																								con,
																								code,
																								data);
																			}
																			MyViewTool
																					.unlockHttp();
																			PromptManager
																					.closeProgressDialog();
																		}
																	},
																	1);
												}
												break;
											// Uses the same request, callback and target screen as
											// the "[问卷]" case above.
											case "[量表]":
												// 量表
												PromptManager
														.showProgressDialog(con);
												if (MyViewTool.lockHttp()) {
													Http2Service
															.doNewHttp(
																	CheckDomain.class,
																	qj.action,
																	null,
																	new IDataCallBack() {

																		@Override
																		public void handleHttpResult(
																				int code,
																				int ioType,
																				Object data) {
																			if (code == 0) {
																				@SuppressWarnings("unchecked")
																				BaseDomain<CheckDomain> base = (BaseDomain<CheckDomain>) data;
																				if (base.apiStatus == 0
																						&& base.data != null) {
																					Intent intent = new Intent(
																							con,
																							HomeTestingActivity.class);
																					intent.putExtra(
																							HomeTestingActivity.EXTRA_PAGE_TYPE,
																							1);
																					intent.putExtra(
																							HomeTestingActivity.EXTRA_CHECKDOMAIN,
																							base.data);
																					con.startActivity(intent);
																				} else {
																					MyToast.showTost(
																							con,
																							""
																									+ base.info);
																				}
																			} else {
																				MyViewTool
																						.checkCentreError(
																								con,
																								code,
																								data);
																			}
																			MyViewTool
																					.unlockHttp();
																			PromptManager
																					.closeProgressDialog();
																		}
																	},
																	1);
												}
												break;
											// Navigates straight from qj.action, with no request
											// and no progress dialog.
											case "[关键指标]":
												// 关键指标
												RelUtil.goActivityByAction(con,
														qj.action);
												break;
											case "[患教资料]":
												// 患教资料
												if (qj.action != null) {
													// Attaches the share info to the action as its obj,
													// and replaces a blank description with four spaces
													// first.
													if (qj.share != null) {
														if (TextUtils
																.isEmpty(qj.share.desc))
															qj.share.desc = "    ";
														qj.action.obj = qj.share;
													}
												}
												RelUtil.goActivityByAction(con,
														qj.action);
												// Runs after navigation. When the stored copy is not
												// yet marked read, the re-serialized qj is sent back
												// through presenter together with this messageId.
												if (checkCustomMessageIsReaded()) {
													presenter
															.sendCustomMessage(
																	GsonUtil.toJson(qj),
																	message.messageId);
												}
												break;
											case "[课程]":
												// 课程
												RelUtil.goActivityByAction(con,
														qj.action);
												break;
											// Unknown labels show the upgrade dialog. The update
											// is tried only when con is a FragmentActivity, and a
											// toast appears when updateApk returns false.
											default:
												com.torsavel.postop.paitent.android.ui.dialog.DialogHelper
														.getDialogWithBtnBlueText(
																con,
																null,
																"当前版本暂不支持打开此类消息,是否更新至最新版本",
																"取消",
																"确定",
																new View.OnClickListener() {

																	@Override
																	public void onClick(
																			View v) {
																		if (con instanceof FragmentActivity) {
																			if (!MyViewTool
																					.updateApk((FragmentActivity) con))
																				MyToast.showTost(
																						BaseApplication
																								.getAppContext(),
																						"抱歉,暂无最新版本");
																		}
																	}
																},
																null, false);
												break;
											}
										}
									});
							// 有反馈根据反馈的customType来跳转
						} else {
							// Response card for the sender's own message; it shows only qj.content
							// and opens history actions on tap.
							View viewFollowRespon = LayoutInflater.from(con)
									.inflate(
											R.layout.tx_item_im_oneshot_follow_response,
											null);
							TextView tv_see_feedback_text = (TextView) viewFollowRespon
									.findViewById(R.id.tv_see_feedback_text);
							TextView tv_question_display_right = (TextView) viewFollowRespon
									.findViewById(R.id.tv_question_display_right);

							// For "[患教资料]" the feedback hint text is hidden.
							if (customType.contains("[患教资料]"))
								tv_see_feedback_text.setVisibility(View.GONE);
							tv_question_display_right.setText(qj.content);
							getBubbleView(holder).addView(viewFollowRespon);
							getBubbleView(holder).setOnClickListener(
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											String text =  message.text;
											final QuestionJsonDomain qj = GsonUtil
													.toDomain(text,
															QuestionJsonDomain.class);
											// Each label opens qj.historyAction, except "[课程]",
											// which uses qj.action. Unknown labels fall back to
											// the upgrade dialog.
											switch (getCustomType()) {
											case "[问卷]":
												// 问卷
												RelUtil.goActivityByAction(con,
														qj.historyAction);
												break;
											case "[量表]":
												// 量表
												RelUtil.goActivityByAction(con,
														qj.historyAction);
												break;
											case "[关键指标]":
												// 关键指标
												RelUtil.goActivityByAction(con,
														qj.historyAction);
												break;
											case "[患教资料]":
												// 患教资料
												RelUtil.goActivityByAction(con,
														qj.historyAction);
												break;
											case "[课程]":
												// 课程
												RelUtil.goActivityByAction(con,
														qj.action);
												break;
											default:
												com.torsavel.postop.paitent.android.ui.dialog.DialogHelper
														.getDialogWithBtnBlueText(
																con,
																null,
																"当前版本暂不支持打开此类消息,是否更新至最新版本",
																"取消",
																"确定",
																new View.OnClickListener() {

																	@Override
																	public void onClick(
																			View v) {
																		if (con instanceof FragmentActivity) {
																			if (!MyViewTool
																					.updateApk((FragmentActivity) con))
																				MyToast.showTost(
																						BaseApplication
																								.getAppContext(),
																						"抱歉,暂无最新版本");
																		}
																	}
																},
																null, false);
												break;
											}

										}
									});
						}
					}
				} else {
					// Reached when parsing failed or the message is not text-type. This shows the
					// same upgrade image as the empty-question case, but here showStatus still
					// runs afterwards.
					ImageView imageView = new ImageView(
							BaseApplication.getAppContext());
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					imageView.setLayoutParams(lp);
					imageView.setImageResource(R.drawable.iv_im_shengjitishi);
					imageView.setAdjustViewBounds(true);
					imageView.setMaxHeight(ViewTool.dip2px(
							BaseApplication.getAppContext(), 200));
					imageView.setMaxWidth(ViewTool.dip2px(
							BaseApplication.getAppContext(), 150));
					getBubbleView(holder).addView(imageView);
					getBubbleView(holder).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									com.torsavel.postop.paitent.android.ui.dialog.DialogHelper
											.getDialogWithBtnBlueText(con,
													null,
													"当前版本暂不支持打开此类消息,是否更新至最新版本",
													"取消", "确定",
													new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															if (con instanceof FragmentActivity) {
																if (!MyViewTool
																		.updateApk((FragmentActivity) con))
																	MyToast.showTost(
																			BaseApplication
																					.getAppContext(),
																			"抱歉,暂无最新版本");
															}
														}
													}, null, false);
								}
							});
				}

			}

			showStatus(holder);

		} else {
			// Plain text bubble: 15 sp text that is white for the user's own messages and black
			// for others.
			TextView tv = new TextView(BaseApplication.getAppContext());
			tv.setMinLines(1);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			Resources resources = BaseApplication.getAppContext()
					.getResources();
			tv.setTextColor(resources
					.getColor(isSelf() ? R.color.white : R.color.black));
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(lp);
			if(message.messageType == TIMElemType.Text.ordinal()){
				String text =  message.text;
				stringBuilder.append(text);
				isText = true;
			}
			// A single space is appended when there is no text, so the TextView is never given an
			// empty string.
			if (!isText) {
				stringBuilder.append(" ");
			}

			tv.setText(stringBuilder);
			getBubbleView(holder).addView(tv);
			showStatus(holder);
		}
	}

	/**
	 * 判断此自定义消息是否尚未查看过
	 */
	private boolean checkCustomMessageIsReaded() {
		// Loads the stored copy by messageId and returns true only when that copy's JSON has
		// isReaded set to false. An empty messageId gives false without a database lookup.
		boolean isFirstReadThisMessage = false;
		if (!TextUtils.isEmpty(message.messageId)) {
			TXChatMessageDomain temp = CommDBDAO.getInstance()
					.getTXMsgById(message.messageId);

			QuestionJsonDomain tempQj = GsonUtil.toDomain(
					temp.text,
					QuestionJsonDomain.class);
			if (!tempQj.isReaded)
				isFirstReadThisMessage = true;
		}

		return isFirstReadThisMessage;
	}

	@Nullable
	private String[] getUserData() {
		// Splits on the literal "|$|". For example, "name|$|[问卷]" gives ["name", "[问卷]"]; index 0
		// is the sender name and index 1 is the type label. Empty userData gives null.
		String[] lastMsg = null;
		if (!TextUtils.isEmpty(message.userData))
			lastMsg = new String(message.userData).split("\\|\\$\\|");
		return lastMsg;
	}

	public String getCustomType() {
		// Returns null when userData has fewer than two parts.
		String customType = null;
		String[] lastMsg = getUserData();
		if (lastMsg != null && lastMsg.length > 1) {
			customType = lastMsg[1];
		}
		return customType;
	}

	public String getCustomDataUserName() {
		// Returns "" when userData is empty.
		String name = "";
		String[] lastMsg = getUserData();
		if (lastMsg != null && lastMsg.length > 0)
			name = lastMsg[0];
		return name;
	}

	public boolean isCustomMessage() {
		// Here the test is reversed compared with showMessage: the label counts as text when it is
		// a substring of "[文本]" or of "[null]". So "[文本]", "文本" and "" are not custom, "[问卷]" is
		// custom, and "[文本]x" is custom here although showMessage draws it as text.
		boolean isCustom = false;
		String[] lastMsg = getUserData();
		if (lastMsg != null && lastMsg.length > 1) {
			if (!("[文本]".contains(lastMsg[1]))
					&& !"[null]".contains(lastMsg[1]))
				isCustom = true;
		}
		return isCustom;
	}

	@Override
	public String getSummary() {
		String lastMsgStr = null;
		// For example, a custom label "[量表]" returns "[量表]". For userData "doc|$|[文本]" and text
		// "ok" the result is "doc:ok", and with no name it is just "ok".
		if (isCustomMessage()) {
			lastMsgStr = getCustomType();
		} else {
			String userName = "";
			if (!TextUtils.isEmpty(getCustomDataUserName()))
				userName = getCustomDataUserName() + ":";
			StringBuilder sb = new StringBuilder(userName);
			if(message.messageType == TIMElemType.Text.ordinal()){
				String text =  message.text;
				sb.append(text);
			}
			lastMsgStr = sb.toString();
		}
		return lastMsgStr;
	}

	/**
	 * Counts characters of the decimal form, including any sign: 123 gives 3 and -5 gives 2.
	 */
	private int getNumLength(int num) {
		return String.valueOf(num).length();
	}
}
