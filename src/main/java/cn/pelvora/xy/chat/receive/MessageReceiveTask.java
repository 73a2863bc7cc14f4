/*
 * Runs on its own thread to process one received XMPP message. It first normalises the delay
 * timestamp, then routes the message by sender and type: server-domain broadcasts, one-to-one chat
 * (including event messages about group joins, invitations, dissolving and friend activity), and
 * group chat. Each path builds a ChatMsg, GroupChatMsg or UserActionInfo and saves it through
 * ChatRepository. When the save reports success, it records a ChatMessage in IncomingMessageStore,
 * sends a local broadcast and sets app.hasNewMessages. A group dissolve event is rewritten into a
 * chat message and fed back through run() synchronously, and any exception ends processing of that
 * message after printing the stack trace.
 */
package cn.pelvora.xy.chat.receive;

import android.content.Intent;
import android.text.TextUtils;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.chat.model.BaseBiz;
import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.base.BlackInfo;
import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.xy.dao.core.GroupChatMsg;
import cn.pelvora.xy.dao.core.UserActionInfo;
import cn.pelvora.xy.dao.core.UserMucRoom;
import cn.pelvora.xy.model.ChatMessage;
import cn.pelvora.xy.task.ExitMucTask;
import cn.pelvora.xy.task.FileDownloadTask;
import cn.pelvora.xy.task.JoinMucTask;
import cn.pelvora.xy.task.MucFileDownloadTask;
import cn.pelvora.xy.xmpp.IncomingMessageStore;
import cn.pelvora.xy.xmpp.XmppManager;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.ParseUtil;
import cn.pelvora.xy.util.UserApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.json.JSONObject;

/**
 * Each instance handles the one message passed to its constructor. start() processes it off the
 * caller's thread, while calling run() directly, as the group dissolve path does, processes it on
 * the current thread.
 */
public final class MessageReceiveTask extends Thread {

	/**
	 * Application singleton used for broadcasts, the I/O executor and the shared hasNewMessages
	 * flag, which this task sets from its own thread.
	 */
	private MainApplication app = MainApplication.getInstance();
	/**
	 * Supplies the current user id, which is the owner of every saved row and is used to recognise
	 * this user's own group echoes.
	 */
	private AppPreferences session = AppPreferences.getInstance(app);
	/**
	 * Message to handle; set once in the constructor and read by run().
	 */
	private Message message;

	public MessageReceiveTask(Message message) {
		this.message = message;
	}

	@Override
	public final void run() {
		// Everything runs inside one try, so a failure anywhere (a missing JSON field, the cast of
		// the "second" property, a null body) drops just this message after printing the trace.
		try {
			Message msg = message;
			// prosody stamps offline and history messages with urn:xmpp:delay only: read its time as jabber:x:delay
			PacketExtension delay = msg.getExtension("delay", "urn:xmpp:delay");
			// The copy is added only when no jabber:x:delay extension exists, so a message
			// carrying both keeps its own. Every later branch reads only the jabber:x:delay form,
			// so without this step offline messages would get the current time instead of their
			// send time.
			if (delay instanceof DelayInformation && msg.getExtension("x", "jabber:x:delay") == null) {
				msg.addExtension(new DelayInformation(((DelayInformation) delay).getStamp()));
			}
			// A from equal to the bare server domain is treated as a server broadcast before any
			// type check, so such a message is never handled as chat or groupchat.
			if (XmppManager.domain.equals(msg.getFrom())) {

				Logger.logDebug("HandleRecvMsgTask", "系统广播 body=" + msg.getBody());
				
				// String.valueOf turns a missing property into the text "null", which matches none
				// of the type names below.
				String type = String.valueOf(msg.getProperty("type"));
				
				DelayInformation inf = (DelayInformation) msg.getExtension("x", "jabber:x:delay");  
		        // The receive time falls back to the moment of handling when no delay stamp is
		        // present.
		        Date receiveDate = new Date();
		        if(inf!=null) {
		        	receiveDate = inf.getStamp();
		        }
		        
				ChatMsg item = new ChatMsg();
				item.setMsg(msg.getBody());
				// The fixed sender name and flag 2 are set before the type check, but the row is
				// saved only for the text type.
				item.setFlag((short) 2);
				item.setUsername("xiangyu");
				if ("text".equals(type)) {
					item.setType((short) 1);
					item.setOwner(session.getUserId());
					item.setMsgtime(receiveDate);
					
					// The id is the receive time in milliseconds as text; for example, a stamp
					// with getTime() 1234 gives "1234". Two broadcasts with the same stamp get the
					// same id.
					item.setMsgid(""+ receiveDate.getTime());
					
					// saveChatMessage returns a display name; an empty or null result skips all
					// notification.
					String _nickname = ChatRepository.saveChatMessage(item);	
					Logger.logDebug(getClass().getName(), "_nickname=" + _nickname);
					if(!TextUtils.isEmpty(_nickname)) {
						try {
							// The conversation key is "u_" plus the stored username, here
							// "u_xiangyu", and the name returned by the save is the display name.
							IncomingMessageStore.storeMessage(new ChatMessage(
									"u_" + item.getUsername(), _nickname,
									item.getMsg()));
							
							Intent saveIntent = new Intent();
							saveIntent.setAction("cn.pelvora.xy.chat.msg_recv");
							// Receivers of this action get the whole ChatMsg under "msg" here,
							// whereas the event branches put a String under the same key, so a
							// receiver has to check the extra's type.
							saveIntent.putExtra("msg", item);
							app.sendBroadcast(saveIntent);
							
							// Set only after the broadcast, and only when the save returned a
							// name.
							app.hasNewMessages = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if ("video".equals(type) || "location".equals(type)
						|| "link".equals(type) || "music".equals(type)
						|| "news".equals(type) || "event".equals(type)) {
					// other broadcast types are not handled
				}
				
			} else if (Message.Type.chat.equals(msg.getType())) {

				// For this sender, the branch reads a few properties into locals and saves and
				// broadcasts nothing.
				if ("10000".equals(XmppManager.getUsername(msg.getFrom()))) {

					DelayInformation inf = (DelayInformation) msg.getExtension("x", "jabber:x:delay"); 
					
			        Date receiveDate = new Date();
			        if(inf!=null) {
			        	receiveDate = inf.getStamp();
			        }
			        String type = String.valueOf(msg.getProperty("type"));
			        String objid = String.valueOf(msg.getProperty("objid"));
			        String fromuid =String.valueOf(msg.getProperty("fromuid"));
			        String fromusername =String.valueOf(msg.getProperty("fromusername"));
			        
				} else {
					// Local part of the from JID; it is used for the blacklist lookup and as the
					// stored username.
					String username = XmppManager.getUsername(msg.getFrom());
					
					// Created before the checks, but filled and saved only for the non-event
					// types.
					ChatMsg item = new ChatMsg();
					
					if("gh".equals(String.valueOf(msg.getProperty("usertype")))) {
						// messages with usertype "gh" are not stored
					} else {

						// A blacklist entry with a positive id drops the message silently. No
						// record, or one with an id of zero or less, lets the message through.
						BlackInfo black = BaseBiz.findBlackInfo(username);
						if(black == null || black.getId() <= 0) {
							
							// Type codes on the row are text 1, image 2 and voice 3; any
							// unrecognised type falls to the final else and is stored as text.
							String type = String.valueOf(msg.getProperty("type"));
							if ("text".equals(type)) {
								item.setType((short) 1);
							} else if ("image".equals(type)) {
								item.setType((short) 2);
								// Media types carry their remote address in the "resurl" property;
								// a missing one is stored as the text "null".
								item.setUrl(String.valueOf(msg
										.getProperty("resurl")));
							} else if ("voice".equals(type)) {
								item.setType((short) 3);
								item.setUrl(String.valueOf(msg
										.getProperty("resurl")));
								// The cast requires an Integer property: any other type throws and
								// the outer catch drops the message, while an absent property
								// gives 0 seconds.
								Integer _sec = (Integer) msg.getProperty("second");
								if(_sec!=null) {
									item.setSecond(_sec.intValue());
								} else {
									item.setSecond(0);
								}
							} else if ("video".equals(type) || "location".equals(type)
									|| "link".equals(type) || "music".equals(type)
									|| "news".equals(type)) {
								// These rich types end processing without saving anything.
								return;
							} else if (type.equals("event")) {// 事件
								// Each event sub-type below writes a UserActionInfo row instead of
								// a chat row, and the block ends with a return, so events never
								// reach the chat storage code after it.
								String _eventType = String.valueOf(msg.getProperty("eventType"));
								if (!TextUtils.isEmpty(_eventType)) {

									Logger.logDebug("HandleRecvMsgTask", "handleEventMessage eventType=" + _eventType);

									if ("reqJoinMuc".equals(_eventType)) {// 请求加入群组
										// A missing or empty room id stops the event before
										// anything is saved.
										String _mucid = (String) msg.getProperty("mucid");
										if (TextUtils.isEmpty(_mucid)) {
											return;
										}

										DelayInformation inf = (DelayInformation) msg.getExtension("x", "jabber:x:delay");
										
										// Same fallback as the chat path: the delay stamp if
										// present, otherwise now.
										Date _receiveDate = new Date();
										if (inf != null) {
											_receiveDate = inf.getStamp();
										}

										String _username = XmppManager.getUsername(msg
												.getFrom());

										// Missing properties become the text "null" through
										// String.valueOf, and that text ends up in the notice
										// content.
										String _avatar = String.valueOf(msg.getProperty("avatar"));
										String _nickname = String.valueOf(msg.getProperty("nickname"));

										String _mucname = String.valueOf(msg.getProperty("mucname"));

										// The notice text is nickname, a fixed phrase, the room
										// name in brackets, a remark label, then the message body;
										// for example, nickname "A", room "R" and body "hi" give
										// A…【R】…hi.
										StringBuffer sb = new StringBuffer();
										sb.append(_nickname).append("请求加入群组【")
												.append(_mucname).append("】，备注：")
												.append(msg.getBody());

										UserActionInfo mucinfo = new UserActionInfo();
										mucinfo.setContent(sb.toString());
										mucinfo.setCreatetime(_receiveDate);
										// Join requests are saved with flag 0 and type 11; the
										// other join-related events use their own codes (12, 13,
										// 21, 22, 23, 31).
										mucinfo.setFlag((short) 0);
										mucinfo.setFromavatar(_avatar);
										mucinfo.setFromnick(_nickname);
										mucinfo.setFromuser(_username);
										mucinfo.setMucid(_mucid);
										mucinfo.setMucname(_mucname);
										mucinfo.setMucowner(String.valueOf(msg
												.getProperty("mucowner")));
										mucinfo.setMucpassword("");
										mucinfo.setOwner(session.getUserId());
										mucinfo.setType((short) 11);

										// A positive return value counts as a successful save, and
										// only then is the notice stored and broadcast.
										long saveRet = ChatRepository.saveUserActionInfo(mucinfo);

										if (saveRet > 0) {

											// Event notices are filed under the fixed conversation
											// key "u_haoyoumishu" with a fixed display name, not
											// under the sender.
											IncomingMessageStore.storeMessage(new ChatMessage(
													"u_haoyoumishu", "好友秘书",
													sb.toString()));

											Intent saveIntent = new Intent();
											saveIntent.setAction("cn.pelvora.xy.chat.msg_recv");
											// Unlike the chat path, the extra here is the notice
											// String.
											saveIntent.putExtra("msg", sb.toString());
											app.sendBroadcast(saveIntent);
										}
									} else if ("agreeJoinMuc".equals(_eventType)) {// 同意加入群组

										// Approval of this user's join request. The notice is
										// recorded first; then, when online, the server is asked
										// to add the user and the room is stored locally.
										String _mucid = (String) msg
												.getProperty("mucid");
										if (TextUtils.isEmpty(_mucid)) {
											return;
										}

										DelayInformation inf = (DelayInformation) msg.getExtension("x", "jabber:x:delay");
										
										Date _receiveDate = new Date();
										if (inf != null) {
											_receiveDate = inf.getStamp();
										}

										String _username = XmppManager.getUsername(msg
												.getFrom());

										String _avatar = String.valueOf(msg.getProperty("avatar"));
										String _nickname = String.valueOf(msg.getProperty("nickname"));

										String _mucname = String.valueOf(msg.getProperty("mucname"));

										StringBuffer sb = new StringBuffer();
										sb.append(_nickname).append(
												"同意你加入群组【").append(_mucname)
												.append("】，备注：")
												.append(msg.getBody());

										UserActionInfo mucinfo = new UserActionInfo();
										mucinfo.setContent(sb.toString());
										mucinfo.setCreatetime(_receiveDate);
										// Flag 1 and type 12 separate this approval from the
										// request row.
										mucinfo.setFlag((short) 1);
										mucinfo.setFromavatar(_avatar);
										mucinfo.setFromnick(_nickname);
										mucinfo.setFromuser(_username);
										mucinfo.setMucid(_mucid);
										mucinfo.setMucname(_mucname);
										
										mucinfo.setMucowner(String.valueOf(msg.getProperty("mucowner")));
										
										mucinfo.setMucpassword("");
										mucinfo.setOwner(session.getUserId());
										mucinfo.setType((short) 12);

										long saveRet = ChatRepository.saveUserActionInfo(mucinfo);

										if (saveRet > 0) {

											IncomingMessageStore.storeMessage(new ChatMessage(
													"u_haoyoumishu", "好友秘书",
													sb.toString()));

											Intent saveIntent = new Intent();
											saveIntent.setAction("cn.pelvora.xy.chat.msg_recv");
											saveIntent.putExtra("msg", sb.toString());
											app.sendBroadcast(saveIntent);
										}

										// The network check gates only the server join call. The
										// notice above is saved even when offline, and in that
										// case no room row is created here.
										if (session.isNetworkAvailable()) {

											// The request body is a list of name/value maps: mucid
											// is the event's room id and userid is the current
											// user.
											ArrayList<HashMap<String, String>> postData = new ArrayList<HashMap<String, String>>();

											HashMap<String, String> postData_item1 = new HashMap<String, String>();
											postData_item1.put("name", "mucid");
											postData_item1.put("value", _mucid);
											postData.add(postData_item1);

											HashMap<String, String> postData_item = new HashMap<String, String>();
											postData_item.put("name", "userid");
											postData_item.put("value",
													session.getUserId());
											postData.add(postData_item);

											try {
												// The reply has to be a JSON object; a non-JSON
												// reply throws and is caught below, leaving the room
												// unsaved.
												JSONObject jresult = new JSONObject(
														UserApi.requestJoinMucroom(postData));

												Logger.logDebug("HandleRecvMsgTask", "joinMuc jresult=" + jresult);

												// Processing continues only when the reply has
												// "success" set to true; any other reply is ignored.
												if (jresult.has("success")) {
													boolean ret = jresult.getBoolean("success");

													if (ret) {
														JSONObject mucObj = jresult.getJSONObject("mucroom");

														// roompassword, isprivate, maxusers, usercount,
														// mucowner and name are read with getters that throw
														// when the field is absent, so a reply lacking any
														// of them aborts the room save via the catch. The
														// other fields are guarded with has or isNull
														// checks.
														String roompassword = mucObj.getString("roompassword");

														UserMucRoom mr = new UserMucRoom();
														mr.setOwner(session.getUserId());
														if (mucObj.has("createtime")) {
															String _createtime = mucObj.getString("createtime");
															// createtime is parsed with the fixed "yyyy-MM-dd
															// HH:mm:ss" pattern; without it, addTime stays
															// unset.
															mr.setAddTime(ParseUtil
																	.parseDate(_createtime,
																			"yyyy-MM-dd HH:mm:ss"));
														}
														if (!mucObj.isNull("avatar")) {
															mr.setAvatar(mucObj.getString("avatar"));
														}
														if (!mucObj.isNull("category")) {
															mr.setCategory(mucObj.getString("category"));
														}
														if (!mucObj.isNull("description")) {
															mr.setDescription(mucObj.getString("description"));}
														mr.setIsprivate((short) mucObj.getInt("isprivate"));
														if (!mucObj.isNull("lat")) {
															mr.setLat(mucObj.getDouble("lat"));
														}
														if (!mucObj.isNull("lon")) {
															mr.setLon(mucObj.getDouble("lon"));
														}
														// Level, sortnum, status and remark are fixed local
														// values, not taken from the reply.
														mr.setLevel(1);
														if (!mucObj.isNull("location")) {
															mr.setLocation(mucObj.getString("location"));
														}
														mr.setMemberlimit(mucObj.getInt("maxusers"));
														mr.setMembers(mucObj.getInt("usercount"));
														// The room id comes from the event, not from the
														// reply.
														mr.setMucid(_mucid);
														mr.setMucowner(mucObj.getString("mucowner"));
														mr.setName(mucObj.getString("name"));
														mr.setRemark("");
														mr.setRoompassword(roompassword);
														mr.setSortnum(1);
														mr.setStatus((short) 1);
														if (!mucObj.isNull("type")) {
															mr.setType((short) mucObj.getInt("type"));
														}
														mr.setUpdateTime(new Date());

														//保存群组记录
														ChatRepository.saveUserMucRoom(mr);

														// Order matters here: the room row is saved first,
														// then listeners are told a room was joined, then
														// JoinMucTask is queued with the same row.
														app.sendBroadcast(new Intent(
																"cn.pelvora.xy.muc.join"));
														
														XmppManager.getInstance().submitCallback(new JoinMucTask(mr));
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									} else if ("rejectJoinMuc".equals(_eventType)) {// 拒绝加入群组

										// Rejection of this user's join request: a notice only,
										// type 13, with no server call.
										String _mucid = (String) msg.getProperty("mucid");
										if (TextUtils.isEmpty(_mucid)) {
											return;
										}

										DelayInformation inf = (DelayInformation) msg.getExtension("x", "jabber:x:delay");
										
										Date _receiveDate = new Date();
										if (inf != null) {
											_receiveDate = inf.getStamp();
										}

										String _username = XmppManager.getUsername(msg
												.getFrom());

										String _avatar = String.valueOf(msg
												.getProperty("avatar"));
										String _nickname = String.valueOf(msg
												.getProperty("nickname"));

										String _mucname = String.valueOf(msg
												.getProperty("mucname"));

										StringBuffer sb = new StringBuffer();
										sb.append(_nickname)
												.append("拒绝你加入群组【").append(_mucname)
												.append("】，备注：")
												.append(msg.getBody());

										UserActionInfo mucinfo = new UserActionInfo();
										mucinfo.setContent(sb.toString());
										mucinfo.setCreatetime(_receiveDate);
										mucinfo.setFlag((short) 1);
										mucinfo.setFromavatar(_avatar);
										mucinfo.setFromnick(_nickname);
										mucinfo.setFromuser(_username);
										mucinfo.setMucid(_mucid);
										mucinfo.setMucname(_mucname);
										mucinfo.setMucowner(String.valueOf(msg.getProperty("mucowner")));
										mucinfo.setMucpassword("");
										mucinfo.setOwner(session.getUserId());
										mucinfo.setType((short) 13);

										long saveRet = ChatRepository.saveUserActionInfo(mucinfo);
										if (saveRet > 0) {
											IncomingMessageStore.storeMessage(new ChatMessage(
													"u_haoyoumishu", "好友秘书",
													sb.toString()));

											Intent saveIntent = new Intent();
											saveIntent.setAction("cn.pelvora.xy.chat.msg_recv");
											saveIntent.putExtra("msg", sb.toString());
											app.sendBroadcast(saveIntent);
										}
									} else if ("inviteJoinMuc".equals(_eventType)) {// 邀请加入群组

										// Invitation from another user: the notice is saved with
										// flag 0 and type 21, like a request awaiting a reply.
										String _mucid = (String) msg.getProperty("mucid");
										if (TextUtils.isEmpty(_mucid)) {
											return;
										}

										DelayInformation inf = (DelayInformation) msg.getExtension("x", "jabber:x:delay");
										
										Date _receiveDate = new Date();
										if (inf != null) {
											_receiveDate = inf.getStamp();
										}

										String _username = XmppManager.getUsername(msg.getFrom());

										String _avatar = String.valueOf(msg.getProperty("avatar"));
										String _nickname = String.valueOf(msg.getProperty("nickname"));

										String _mucname = String.valueOf(msg.getProperty("mucname"));

										StringBuffer sb = new StringBuffer();
										sb.append(_nickname).append("邀请你加入群组【").append(_mucname).append("】，备注：").append(msg.getBody());

										UserActionInfo mucinfo = new UserActionInfo();
										mucinfo.setContent(sb.toString());
										mucinfo.setCreatetime(_receiveDate);
										mucinfo.setFlag((short) 0);
										mucinfo.setFromavatar(_avatar);
										mucinfo.setFromnick(_nickname);
										mucinfo.setFromuser(_username);
										mucinfo.setMucid(_mucid);
										mucinfo.setMucowner(String.valueOf(msg.getProperty("mucowner")));
										mucinfo.setMucname(_mucname);
										mucinfo.setMucpassword("");
										mucinfo.setOwner(session.getUserId());
										mucinfo.setType((short) 21);

										long saveRet = ChatRepository.saveUserActionInfo(mucinfo);

										if (saveRet > 0) {
											IncomingMessageStore.storeMessage(new ChatMessage(
													"u_haoyoumishu", "好友秘书",
													sb.toString()));

											Intent saveIntent = new Intent();
											saveIntent.setAction("cn.pelvora.xy.chat.msg_recv");
											saveIntent.putExtra("msg", sb.toString());
											app.sendBroadcast(saveIntent);
										}
									} else if ("agreeInviteJoinMuc". equals(_eventType)) {// 同意邀请加入群组

                                        // The invitee accepted this user's invitation: type 22
                                        // with flag 1. This row and the two event rows after it
                                        // set no mucowner.
                                        String _mucid = (String) msg.getProperty("mucid");
                                        if (TextUtils.isEmpty(_mucid)) {
                                            return;
                                        }

                                        DelayInformation inf = (DelayInformation) msg.getExtension("x", "jabber:x:delay");

                                        Date _receiveDate = new Date();
                                        if (inf != null) {
                                            _receiveDate = inf.getStamp();
                                        }

                                        String _username = XmppManager.getUsername(msg
                                                .getFrom());

                                        String _avatar = String.valueOf(msg.getProperty("avatar"));
                                        String _nickname = String.valueOf(msg.getProperty("nickname"));

                                        String _mucname = String.valueOf(msg.getProperty("mucname"));

                                        StringBuffer sb = new StringBuffer();
                                        sb.append(_nickname).append("同意你邀请加入群组【").append(_mucname).append("】，备注：").append(msg.getBody());

                                        UserActionInfo mucinfo = new UserActionInfo();
                                        mucinfo.setContent(sb.toString());
                                        mucinfo.setCreatetime(_receiveDate);
                                        mucinfo.setFlag((short) 1);
                                        mucinfo.setFromavatar(_avatar);
                                        mucinfo.setFromnick(_nickname);
                                        mucinfo.setFromuser(_username);
                                        mucinfo.setMucid(_mucid);
                                        mucinfo.setMucname(_mucname);
                                        mucinfo.setMucpassword("");
                                        mucinfo.setOwner(session.getUserId());
                                        mucinfo.setType((short) 22);

                                        long saveRet = ChatRepository.saveUserActionInfo(mucinfo);

                                        if (saveRet > 0) {

                                            IncomingMessageStore.storeMessage(new ChatMessage(
                                                    "u_haoyoumishu", "好友秘书",
                                                    sb.toString()));

                                            Intent saveIntent = new Intent();
                                            saveIntent.setAction("cn.pelvora.xy.chat.msg_recv");
                                            saveIntent.putExtra("msg", sb.toString());
                                            app.sendBroadcast(saveIntent);
                                        }
                                    } else if ("rejectInviteJoinMuc".equals(_eventType)) {// 拒绝邀请加入群组
                                        // The invitee declined: type 23, notice only.
                                        String _mucid = (String) msg.getProperty("mucid");
                                        if (TextUtils.isEmpty(_mucid)) {
                                            return;
                                        }

                                        DelayInformation inf = (DelayInformation) msg.getExtension("x", "jabber:x:delay");

                                        Date _receiveDate = new Date();
                                        if (inf != null) {
                                            _receiveDate = inf.getStamp();
                                        }

                                        String _username = XmppManager.getUsername(msg
                                                .getFrom());

                                        String _avatar = String.valueOf(msg.getProperty("avatar"));
                                        String _nickname = String.valueOf(msg.getProperty("nickname"));

                                        String _mucname = String.valueOf(msg.getProperty("mucname"));

                                        StringBuffer sb = new StringBuffer();
                                        sb.append(_nickname).append("拒绝你邀请加入群组【").append(_mucname).append("】，备注：").append(msg.getBody());

                                        UserActionInfo mucinfo = new UserActionInfo();
                                        mucinfo.setContent(sb.toString());
                                        mucinfo.setCreatetime(_receiveDate);
                                        mucinfo.setFlag((short) 1);
                                        mucinfo.setFromavatar(_avatar);
                                        mucinfo.setFromnick(_nickname);
                                        mucinfo.setFromuser(_username);
                                        mucinfo.setMucid(_mucid);
                                        mucinfo.setMucname(_mucname);
                                        mucinfo.setMucpassword("");
                                        mucinfo.setOwner(session.getUserId());
                                        mucinfo.setType((short) 23);

                                        long saveRet = ChatRepository.saveUserActionInfo(mucinfo);

                                        if (saveRet > 0) { //保存成功
                                            IncomingMessageStore.storeMessage(new ChatMessage(
                                                    "u_haoyoumishu", "好友秘书",
                                                    sb.toString()));

                                            Intent saveIntent = new Intent();
                                            saveIntent.setAction("cn.pelvora.xy.chat.msg_recv");
                                            saveIntent.putExtra("msg", sb.toString());
                                            app.sendBroadcast(saveIntent);
                                        }
                                    } else if ("dissolveMuc".equals(_eventType)) {// 解散群组

                                        // Dissolve notice. After the owner check, the row is
                                        // saved, the room is left and its local record is deleted.
                                        String _mucid = (String) msg.getProperty("mucid");
                                        if (TextUtils.isEmpty(_mucid)) {
                                            return;
                                        }

                                        DelayInformation inf = (DelayInformation) msg.getExtension("x", "jabber:x:delay");

                                        Date _receiveDate = new Date();
                                        if (inf != null) {
                                            _receiveDate = inf.getStamp();
                                        }

                                        String _username = XmppManager.getUsername(msg.getFrom());
                                        // 只有群主才能解散群组
                                        UserMucRoom _room = ChatRepository.getUserMucRoom(_mucid);
                                        // The sender has to match the mucowner on the locally
                                        // stored room. If this user has no such room, or anyone
                                        // else sent the notice, nothing is saved or left.
                                        if (_room == null || !_username.equals(_room.getMucowner())) {
                                            return;
                                        }

                                        String _avatar = String.valueOf(msg.getProperty("avatar"));
                                        String _nickname = String.valueOf(msg.getProperty("nickname"));

                                        String _mucname = String.valueOf(msg.getProperty("mucname"));

                                        StringBuffer sb = new StringBuffer();
                                        sb.append(_nickname).append("解散了群组【").append(_mucname).append("】，备注：").append(msg.getBody());

                                        UserActionInfo mucinfo = new UserActionInfo();
                                        mucinfo.setContent(sb.toString());
                                        mucinfo.setCreatetime(_receiveDate);
                                        mucinfo.setFlag((short) 1);
                                        mucinfo.setFromavatar(_avatar);
                                        mucinfo.setFromnick(_nickname);
                                        mucinfo.setFromuser(_username);
                                        mucinfo.setMucid(_mucid);
                                        mucinfo.setMucname(_mucname);
                                        mucinfo.setMucpassword("");
                                        mucinfo.setOwner(session.getUserId());
                                        mucinfo.setType((short) 31);

                                        long saveRet = ChatRepository.saveUserActionInfo(mucinfo);

                                        // Leaving and deletion run whether or not the action row
                                        // saved. The room was read before this point, so the check
                                        // above still found its record.
                                        XmppManager.getInstance().submitCallback(new ExitMucTask(_mucid));
                                        ChatRepository.deleteUserMucRoom(_mucid);

                                        if (saveRet > 0) { //保存成功
                                            IncomingMessageStore.storeMessage(new ChatMessage(
                                                    "u_haoyoumishu", "好友秘书",
                                                    sb.toString()));

                                            Intent saveIntent = new Intent();
                                            saveIntent.setAction("cn.pelvora.xy.chat.msg_recv");
                                            saveIntent.putExtra("msg", sb.toString());
                                            app.sendBroadcast(saveIntent);
                                        }
                                    } else if ("userAction".equals(_eventType)) {// 好友活动提醒

                                        // Friend-activity event: actionType and trendId are both
                                        // required. String.valueOf makes a missing one "null",
                                        // which is not empty.
                                        String actionType = String.valueOf(msg.getProperty("actionType"));
                                        if (TextUtils.isEmpty(actionType)) {
                                            return;
                                        }

                                        String _trendId = String.valueOf(msg.getProperty("trendId"));
                                        if (TextUtils.isEmpty(_trendId)) {
                                            return;
                                        }

                                        DelayInformation inf = (DelayInformation) msg.getExtension("x", "jabber:x:delay");

                                        Date _receiveDate = new Date();
                                        if (inf != null) {
                                            _receiveDate = inf.getStamp();
                                        }

                                        // The raw body is the notice text here, with no nickname
                                        // or room wrapper added.
                                        String _msgBody = msg.getBody();
                                        String _username = XmppManager.getUsername(msg.getFrom());

                                        String _avatar = String.valueOf(msg.getProperty("avatar"));
                                        String _nickname = String.valueOf(msg.getProperty("nickname"));

                                        UserActionInfo mucinfo = new UserActionInfo();
                                        mucinfo.setContent(_msgBody);
                                        mucinfo.setCreatetime(_receiveDate);
                                        mucinfo.setFlag((short) 1);
                                        mucinfo.setFromavatar(_avatar);
                                        mucinfo.setFromnick(_nickname);
                                        mucinfo.setFromuser(_username);
                                        // The trend id is kept in the mucid column and the room
                                        // name is left empty.
                                        mucinfo.setMucid(_trendId);
                                        mucinfo.setMucname("");
                                        mucinfo.setMucpassword("");
                                        mucinfo.setOwner(session.getUserId());

                                        // actionType maps comment to 41, fav to 42 and at to 43;
                                        // any other value returns before saving.
                                        if("comment".equals(actionType)) { 
                                            mucinfo.setType((short) 41);
                                        } else if("fav".equals(actionType)) {
                                            mucinfo.setType((short) 42);
                                        } else if("at".equals(actionType)) {
                                            mucinfo.setType((short) 43);
                                        } else {
                                            return;
                                        }

                                        long saveRet = ChatRepository.saveUserActionInfo(mucinfo);

                                        if (saveRet > 0) { //保存成功
                                            IncomingMessageStore.storeMessage(new ChatMessage(
                                                    "u_haoyoumishu", "好友秘书",
                                                    _msgBody));

                                            Intent saveIntent = new Intent();
                                            saveIntent.setAction("cn.pelvora.xy.chat.msg_recv");
                                            saveIntent.putExtra("msg", _msgBody);
                                            app.sendBroadcast(saveIntent);
                                        }
                                    }
									
									// Set for any event with a non-empty eventType, including
									// unknown eventTypes and events whose save failed.
									app.hasNewMessages = true;
								}
								// Ends the event path, so event messages never get a ChatMsg row.
								return;
							} else {
								// Unrecognised types are stored as text.
								item.setType((short) 1);
							}
						
							DelayInformation inf = (DelayInformation) msg.getExtension("x", "jabber:x:delay");
							
							Date receiveDate = new Date();
							if (inf != null) {
								receiveDate = inf.getStamp();
							}

							// Fields shared by text, image and voice: flag 2, the sender name, the
							// current user as owner, the delay-or-now time, and the packet id as
							// message id.
							item.setMsg(msg.getBody());
							item.setFlag((short) 2);
							item.setUsername(username);
							item.setOwner(session.getUserId());
							item.setMsgtime(receiveDate);
							item.setMsgid(msg.getPacketID());
									
							// As in the broadcast path, an empty name means no notification and no
							// download.
							String _nickname = ChatRepository.saveChatMessage(item);
							Logger.logDebug("HandleRecvMsgTask", "_nickname=" + _nickname);
							if(!TextUtils.isEmpty(_nickname)) {
								try {
									if("voice".equals(type)) {
										// Voice files are fetched on the application's I/O
										// executor after the row is saved, so FileDownloadTask
										// gets an item that already exists in storage.
										app.ioExecutor.submit(new FileDownloadTask(item));
									}
									
									// The conversation key is "u_" plus the sender's user name,
									// with the name returned by the save as display name.
									IncomingMessageStore.storeMessage(new ChatMessage(
											"u_" + item.getUsername(), _nickname, item.getMsg()));
									
									Intent saveIntent = new Intent();
									saveIntent.setAction("cn.pelvora.xy.chat.msg_recv");
									saveIntent.putExtra("msg", item);
									app.sendBroadcast(saveIntent);
									
									app.hasNewMessages = true;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
							
					}
				}
			} else if (Message.Type.groupchat.equals(msg.getType())) {

				// Group messages take the room id from the JID's local part and the sender from
				// the resource after the last "/".
				Logger.logDebug("HandleRecvMsgTask", "handleGroupMessage msg=" + msg.getBody());

				DelayInformation inf = (DelayInformation) msg.getExtension("x", "jabber:x:delay");
				Date receiveDate = new Date();
				if (inf != null) {
					receiveDate = inf.getStamp();
				}

				String mucid = XmppManager.getUsername(msg.getFrom());
				
				GroupChatMsg item = new GroupChatMsg();
				item.setMucid(mucid);

				item.setMsg(msg.getBody());
				
				String username = "";

				// For example, a from ending in "/42" gives username "42"; a from with no "/"
				// comes from the room itself.
				if (msg.getFrom().contains("/")) {
					username = msg.getFrom().substring(
							msg.getFrom().lastIndexOf("/") + 1);
					
					// A resource equal to the current user id marks this user's own message echoed
					// by the room, and it is not stored again.
					if(session.getUserId().equals(username)) {
						return;
					}
					
					item.setFlag((short) 2);
					// A missing packet id is stored as an empty string.
					if(TextUtils.isEmpty(msg.getPacketID())) {
						item.setMsgid("");
					} else {
						item.setMsgid(msg.getPacketID());
					}
				} else {
					username = "system";
					// Room-level messages get sender "system" and flag 3, and their body is
					// matched against server status texts.
					item.setFlag((short) 3);
					
					String _msg = msg.getBody();
					
					// Of the room status messages, only the "room is now unlocked" text is kept,
					// replaced by a fixed creation notice whose id is the current time in
					// milliseconds. The "locked until configuration" text, the "not anonymous"
					// text and anything else end processing.
					if(_msg.contains("确认配置之前已锁住该房间")) {
						return;
					} else if(_msg.contains("该房间现在已解锁")) {
						item.setMsg("群组创建成功，赶快点击右上角去设置吧~~~");
						item.setMsgid(String.valueOf(System.currentTimeMillis()));
					} else if(_msg.contains("该房间不是匿名的")) {
						return;
					} else {
						return;
					}
				}

				
				Logger.logDebug("HandleRecvMsgTask", "mucid=" + mucid + " username=" + username);
				
				item.setUsername(username);

				// Same type codes as one-to-one chat: text 1, image 2, voice 3, and unknown types
				// as text.
				String type = String.valueOf(msg.getProperty("type"));

				if ("text".equals(type)) {
					item.setType((short) 1);
				} else if ("image".equals(type)) {
					item.setType((short) 2);
					item.setUrl(String.valueOf(msg.getProperty("resurl")));
				} else if ("voice".equals(type)) {
					item.setType((short) 3);
					item.setUrl(String.valueOf(msg.getProperty("resurl")));
					Integer _sec = (Integer) msg.getProperty("second");
					if(_sec!=null) {
						item.setSecond(_sec.intValue());
					} else {
						item.setSecond(0);
					}
				} else if ("event".equals(type) && "dissolveMuc".equals(String.valueOf(msg.getProperty("eventType")))) {
					// 群主发到群里的解散通知：按群主发来的单聊事件处理
					Message notice = new Message(msg.getTo(), Message.Type.chat);
					// The sender is rebuilt from the occupant name into a user JID, so the chat
					// handler's owner check compares that occupant with the stored room owner.
					notice.setFrom(XmppManager.buildUserJid(username));
					notice.setBody(msg.getBody());
					// Copying every property keeps eventType, nickname, avatar and mucname, so the
					// chat handler builds the same notice text.
					for (String name : msg.getPropertyNames()) {
						notice.setProperty(name, msg.getProperty(name));
					}
					// Overwrites any mucid property with the room id taken from the group JID, so
					// the dissolve handler looks up and leaves this room.
					notice.setProperty("mucid", mucid);
					// Carrying the extensions over keeps the delay stamp, so the notice gets the
					// original send time.
					for (PacketExtension ext : msg.getExtensions()) {
						notice.addExtension(ext);
					}
					// run() is called directly, so the rewritten notice is handled synchronously
					// on this thread by the chat branch, including the blacklist check, before
					// this return.
					new MessageReceiveTask(notice).run();
					return;
				} else if ("video".equals(type) || "location".equals(type)
						|| "link".equals(type) || "music".equals(type)
						|| "news".equals(type) || "event".equals(type)) {
					// All other event types and rich types are dropped in groups.
					return;
				} else {
					item.setType((short) 1);
				}
				
				// Owner and time are set after the type switch; the time is the delay stamp or the
				// moment this task began handling the message.
				item.setOwner(session.getUserId());
				item.setMsgtime(receiveDate);

				// saveGroupChatMessage returns the room's display name; an empty or null result
				// means no notification.
				String mucname = ChatRepository.saveGroupChatMessage(item);
				Logger.logDebug("HandleRecvMsgTask", "mucname=" + mucname);
				if(!TextUtils.isEmpty(mucname)) {
					try {
						if("voice".equals(type)) {
							// Voice download as in chat, using the group variant of the task.
							app.ioExecutor.submit(new MucFileDownloadTask(item));
						}
						
						// Group conversations use the key "g_" plus the room id.
						IncomingMessageStore.storeMessage(new ChatMessage(
								"g_" + item.getMucid(), mucname,
								item.getMsg()));
						
						Intent saveIntent = new Intent();
						// Group messages use their own action and the extra key "mucmsg", carrying
						// the GroupChatMsg.
						saveIntent.setAction("cn.pelvora.xy.chat.mucmsg_recv");
						saveIntent.putExtra("mucmsg", item);
						app.sendBroadcast(saveIntent);
						
						app.hasNewMessages = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			// Top-level catch: the message is dropped and not retried.
			e.printStackTrace();
		}
	}
}
