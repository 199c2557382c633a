/*
 * Drives the in-class interaction overlays on a ConstraintLayout: a multiple-choice answer sheet
 * with its result card, a rush-to-answer button with a countdown, a dice animation, an answer
 * countdown timer, a praise animation and a scrolling notice bar. Each receive method takes a
 * signalling message, lazily builds its view with constraint params tied to the parent, and
 * attaches it; the answer sheet, result card and timer also report the shown or hidden view to the
 * presenter through updateInteractActionViewArea. Countdowns run as Runnables on ThreadPoolUtils
 * and post per-second Messages to one shared InteractionActionHandler, which updates views on the
 * thread that created it; the praise view's 3-second hide goes through the same handler. Taps
 * arrive through onClick, which submits answers or rush claims as custom IM messages to the group
 * named by setRoomId, so setRoomId must run before any send.
 */
package com.zallazo.liveroom.interactaction;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.R;
import com.zallazo.liveroom.databean.signaldata.DiceMessage;
import com.zallazo.liveroom.databean.signaldata.NoticeMessage;
import com.zallazo.liveroom.databean.signaldata.QuestionMessage;
import com.zallazo.liveroom.databean.signaldata.RushQuestionMessage;
import com.zallazo.liveroom.databean.signaldata.TimerMessage;
import com.zallazo.liveroom.interactlesson.InteractPresenter;
import com.zallazo.liveroom.livelesson.PhoneLivePresenter;
import com.zallazo.liveroom.media.RoomAudioManager;
import com.zallazo.liveroom.statistics.BehaviorReportHelper;
import com.zallazo.liveroom.tic.TICBasePresenter;
import com.zallazo.liveroom.tic.TICContract;
import com.zallazo.liveroom.utils.SizeUtils;
import com.zallazo.liveroom.utils.ThreadPoolUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * V and T only parameterise the stored presenter; the placement decisions test the presenter's
 * runtime class against InteractPresenter and PhoneLivePresenter instead.
 */
public class InteractActionController<V extends TICContract.ITICBaseView, T extends TICContract.ITICBaseModel> implements View.OnClickListener {

    /**
     * Values of RushQuestionMessage.getState(): start opens a new round, success carries the
     * winner's name, and finish removes the rush view.
     */
    private static final int MESSAGE_RUSH_STATE_START = 0x00;
    private static final int MESSAGE_RUSH_STATE_SUCCESS = 0x01;
    private static final int MESSAGE_RUSH_STATE_FINISH = 0x02;

    /**
     * Message.what codes shared by the countdown Runnables, showPraiseAnimate and
     * InteractionActionHandler; the worker threads only post these and never touch views
     * themselves.
     */
    private static final int MESSAGE_TYPE_RUSH_COUNTDOWN = 10001;
    private static final int MESSAGE_TYPE_RUSH_DOING = 10002;
    private static final int MESSAGE_TYPE_ANSWER_TIME_COUNTDOWN = 10003;
    private static final int MESSAGE_TYPE_ANSWER_TIME_COUNTDOWN_FINISH = 10004;
    private static final int MESSAGE_TYPE_PRAISE_HIDEN = 10005;

    private final TICBasePresenter<V, T> mPresenter;
    private final ConstraintLayout mParent;
    private String mRoomId;

    /**
     * Current answer-sheet question; its state flag is set to false once the sheet is shown, which
     * receiveQuestionMessage uses to drop a repeat of the same id.
     */
    private QuestionMessage questionMessage;
    private AnswerSheetView answerSheetView;
    private AnswerResultView answerResultView;
    private RushQuestionView rushQuestionView;
    /**
     * Active rush countdown; a new round stops the old one with setUnderway(false) before starting
     * its own.
     */
    private RushQuestionCountDown rushQuestionCountDownRunnable;
    /**
     * Read by the countdown thread on every loop pass; the finish message sets it false to end
     * that loop.
     */
    private boolean isRushCountDown;
    /**
     * True once the local user has tapped the rush button in this round; it decides whether a
     * success message shows the winner at once or waits for the tap.
     */
    private boolean rushClicked;
    private DiceAnimateView diceAnimateView;
    private AnswerTimerView answerTimerView;

    private AnswerTimerCountdownRunnable answerTimerCountdownRunnable;

    /**
     * Created lazily by whichever entry point needs it first; the no-argument Handler constructor
     * binds it to the calling thread's Looper, so these entry points must run on a Looper thread,
     * normally the main thread.
     */
    private InteractionActionHandler mHandler;

    private ImageView mPraiseView;

    /**
     * Winner name that arrived before the local tap; onClick shows it when the user taps.
     */
    private String rushSuccessName;

    private View noticeLayout;//弹幕消息布局
    private TextView noticeContentView;//弹幕消息内容显示控件

    /**
     * The presenter arrives as a raw type and is stored unchecked; RoomAudioManager is initialised
     * here because the timer tick at zero plays a ring through it.
     */
    public InteractActionController(TICBasePresenter presenter, ConstraintLayout parent) {
        this.mPresenter = presenter;
        this.mParent = parent;
        RoomAudioManager.getInstance().init(mParent.getContext());
    }

    public void setRoomId(int roomId) {
        // Stores the id as a decimal string, e.g. 1024 becomes "1024", which sendTIMMessage uses
        // as the group id.
        mRoomId = roomId + "";
    }

    /*************************************答题器************************************/

    public void receiveQuestionMessage(QuestionMessage message) {
        if (message == null) {
            return;
        }
        //答题器消息状态为false，隐藏选项卡和答案展示卡
        if (!message.isState()) {
            showAnswerSheet(false);
            hideAnswerResult();
            return;
        }
        //合法性检验
        if (null == message.getOptions() || null == message.getAnswer()) {
            // Both lists are dereferenced later by answerSubmit, so a message missing either is
            // ignored.
            return;
        }
        //判断该答题器是否答过
        SharedPreferences sharedPreferences = mParent.getContext().getSharedPreferences("interact_action_record", Context.MODE_PRIVATE);
        // Only one id is remembered, the most recently submitted one written by answerSubmit; -1
        // is the default when nothing has been stored yet.
        if (message.getId() == sharedPreferences.getInt("id", -1)) {
            return;
        }
        // showAnswerSheet flips the stored message's state to false, so this drops a repeated
        // delivery of the question already on screen, while a different id replaces it.
        if (questionMessage != null && questionMessage.getId() == message.getId() && !questionMessage.isState()) {
            return;
        }
        questionMessage = message;
        showAnswerSheet(true);
    }

    /**
     * 隐藏或者显示答题器
     *
     * @param isShow
     */
    private void showAnswerSheet(boolean isShow) {
        //显示答题器
        if (isShow) {
            // The sheet is built once and reused: pinned to the parent's bottom, centred
            // horizontally, 10dp above the bottom edge; later calls only refresh the options.
            if (answerSheetView == null) {
                answerSheetView = new AnswerSheetView(mParent.getContext());
                answerSheetView.setOnSubmitClickListener(this);
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomToBottom = layoutParams.rightToRight = layoutParams.leftToLeft = mParent.getId();
                layoutParams.bottomMargin = SizeUtils.dip2px(mParent.getContext(), 10);
                answerSheetView.setLayoutParams(layoutParams);
            }
            answerSheetView.setData(questionMessage.getOptions());
            // Adding only when detached matters because ViewGroup.addView throws
            // IllegalStateException for a view that already has a parent.
            if (answerSheetView.getParent() == null) {
                mParent.addView(answerSheetView);
            }
            // Marks the question as shown; receiveQuestionMessage relies on this to ignore
            // duplicates.
            questionMessage.setState(false);
            updateInteractActionViewArea(answerSheetView);
        } else {
            if (answerSheetView != null) {
                if (answerSheetView.getParent() != null) {
                    ((ViewGroup) answerSheetView.getParent()).removeView(answerSheetView);
                }
            }
            // The view object is kept for reuse and only detached; null is passed to the presenter
            // on every hide path.
            updateInteractActionViewArea(null);
        }
    }

    /**
     * 提交答案，在这里判断对错并显示结果
     *
     * @param answers 选中的答案
     */
    private void answerSubmit(List<String> answers) {
        // An empty pick list returns at once, leaving the sheet on screen.
        if (answers == null || answers.size() == 0) {
            return;
        }
        //计算正确答案数量
        int selectSize = answers.size();
        List<String> chooseAnswers = new ArrayList<>();
        int correctAnswerSize = 0;
        List<String> questionAnswers = questionMessage.getOptions();
        // Options are walked in their own order and kept only if picked, so a pick not among the
        // options is dropped; for each kept option, every equal entry in the answer list adds one.
        // E.g. options A-D with answer [A,C]: picks [A,C] give 2 correct, picks [A,B] give 1.
        for (String questionAnswer : questionAnswers) {
            if (answers.indexOf(questionAnswer) != -1) {
                chooseAnswers.add(questionAnswer);
                List<String> answerIndexs = questionMessage.getAnswer();
                for (String answerIndex : answerIndexs) {
                    if (questionAnswer.equals(answerIndex)) {
                        correctAnswerSize++;
                    }
                }
            }
        }
        // The sheet is removed before the result card is added, so the presenter's last area
        // update names the result card.
        showAnswerSheet(false);
        // Correct only when every pick matched and the count equals the answer list size: [A,C]
        // against [A,C] gives 2==2 and 2==2, true; [A] gives 1==1 but 1!=2, false.
        boolean correct = selectSize == correctAnswerSize && selectSize == questionMessage.getAnswer().size();
        // After the card, the IM message carries chooseAnswers in options order, the behaviour
        // report gets the raw picks, and the question id is stored.
        showAnswerResult(correct, chooseAnswers, questionMessage.getAnswer());
        //发送答案提交的消息给服务器
        sendAnswerMessage(chooseAnswers);
        //上报答题器答题数据
        reportAnswer(questionMessage.getId(), correct, answers);
        //保存答题器下发的消息id
        SharedPreferences sharedPreferences = mParent.getContext().getSharedPreferences("interact_action_record", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("id", questionMessage.getId());
        // commit() writes synchronously, so the id is persisted before the method returns and the
        // next receiveQuestionMessage sees it.
        editor.commit();
    }

    /**
     * Layout params are computed only when the card is first built, so the presenter check below
     * runs once per controller.
     */
    private void showAnswerResult(boolean correctAnswer, List<String> chooseAnswers, List<String> correctAnswers) {
        if (answerResultView == null) {
            answerResultView = new AnswerResultView(mParent.getContext());
            answerResultView.setOnConfirmClickListener(this);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(SizeUtils.dip2px(mParent.getContext(), 224), SizeUtils.dip2px(mParent.getContext(), 151));
            //根据mPresenter的类型，来确定answerResultSheet的位置，处于视频中心或者其下方
            layoutParams.topToTop = layoutParams.rightToRight = layoutParams.leftToLeft = mParent.getId();
            // InteractPresenter puts the card 30dp below the top; any other presenter adds a
            // bottom constraint, centring it vertically; with no presenter it sits at the top with
            // no margin.
            if (mPresenter != null) {
                if (mPresenter instanceof InteractPresenter) {
                    layoutParams.topMargin = SizeUtils.dip2px(mParent.getContext(), 30);
                } else {
                    layoutParams.bottomToBottom = mParent.getId();
                }
            }
            answerResultView.setLayoutParams(layoutParams);
        }
        // Data is refreshed on every call, so reopening the card shows the latest submission.
        answerResultView.setResultData(correctAnswer, chooseAnswers, correctAnswers);
        if (answerResultView.getParent() == null) {
            mParent.addView(answerResultView);
        }
        updateInteractActionViewArea(answerResultView);
    }

    /**
     * Only detaches the card, keeping it for reuse; safe to call before any card was built.
     */
    private void hideAnswerResult() {
        //隐藏答案结果界面
        if (answerResultView != null) {
            if (answerResultView.getParent() != null) {
                ((ViewGroup) answerResultView.getParent()).removeView(answerResultView);
            }
        }
        updateInteractActionViewArea(null);
    }

    private void sendAnswerMessage(List<String> answers) {
        String data = buildAnswerMessage(answers);
        sendAnswerMessage(data);
    }

    //{"answer":["A","B","C"], "userId":3698}
    private String buildAnswerMessage(List<String> answers) {
        // Reads element 0 before the loop, so the list must be non-empty; values go between quotes
        // as they are. E.g. [A,B] with user id 3698 gives {"answer":["A","B"], "userId":3698}.
        StringBuilder sb = new StringBuilder();
        sb.append("{\"answer\":");
        sb.append("[");
        sb.append('\"').append(answers.get(0)).append('\"');
        for (int i = 1; i < answers.size(); i++) {
            sb.append(',');
            sb.append('\"').append(answers.get(i)).append('\"');
        }
        sb.append("], ");
        sb.append("\"userId\":").append(LiveRoomConstants.USER_ID).append("}");
        return sb.toString();
    }

    /*
    answer_report_json = {"questionId":"1","answer":["A","B","3"],"isCorrect":true}
     */
    private void reportAnswer(int questionId, boolean correct, List<String> answers) {
        // Writes the JSON with backslash-escaped quotes, so the string itself contains \"
        // sequences: question 7, picks [A], correct gives
        // {\"questionId\":\"7\",\"answer\":[\"A\"],\"isCorrect\":true}. The id is emitted as a
        // quoted string, isCorrect as a bare boolean.
        StringBuilder sb = new StringBuilder();
        // An empty list would leave the answer value empty, but answerSubmit never calls this with
        // one.
        if (answers.size() > 0) {
            sb.append("[");
            sb.append("\\\"").append(answers.get(0)).append("\\\"");
            if (answers.size() > 1)
                for (int i = 1; i < answers.size(); i++) {
                    sb.append(',');
                    sb.append("\\\"").append(answers.get(i)).append("\\\"");
                }
            sb.append(']');
        }
        String answersStr = sb.toString();
        // Reuses the builder once the array text has been captured.
        sb.setLength(0);
        sb.append("{\\\"questionId\\\":\\\"").append(questionId).append("\\\",")
                .append("\\\"answer\\\":").append(answersStr).append(",")
                .append("\\\"isCorrect\\\":").append(correct).append("}");
        BehaviorReportHelper.getInstance().reportBehavior(BehaviorReportHelper.TYPE_BEHAVIOR_ANSWER, sb.toString());
    }

    /**************************************抢答器*********************************/

    public void receiveRushQuestionMessage(RushQuestionMessage message) {
        if (message == null) {
            return;
        }
        // The view is created for any message kind when absent, including finish, which then nulls
        // it again.
        if (rushQuestionView == null) {
            rushQuestionView = new RushQuestionView(mParent.getContext());
            rushQuestionView.setOnClickListener(this);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(SizeUtils.dip2px(mParent.getContext(), 100), SizeUtils.dip2px(mParent.getContext(), 100));
            layoutParams.bottomToBottom = layoutParams.topToTop = layoutParams.rightToRight = layoutParams.leftToLeft = mParent.getId();
            rushQuestionView.setLayoutParams(layoutParams);
        }
        if (message.getState() == MESSAGE_RUSH_STATE_START) {
            //抢答器开始状态
            if (mHandler == null) {
                mHandler = new InteractionActionHandler(InteractActionController.this);
            }
            // Only the new runnable keeps posting ticks once the old one next checks its flag.
            if (rushQuestionCountDownRunnable != null) {
                rushQuestionCountDownRunnable.setUnderway(false);
            }
            // Must be true before the runnable starts, since its loop exits at once when this is
            // false.
            isRushCountDown = true;
            rushQuestionCountDownRunnable = new RushQuestionCountDown(this, message.getSecond());
            ThreadPoolUtils.getInstance().execute(rushQuestionCountDownRunnable);
            rushQuestionView.setData(message.getSecond());
            showRushQuestionView(true);
            // Clearing these starts the round with no winner and no tap recorded.
            rushSuccessName = null;
            rushClicked = false;
        } else if (MESSAGE_RUSH_STATE_SUCCESS == message.getState()) {
            //抢答器抢答成功
            if (rushClicked) {
                // The user has already tapped, so the winner shows now and the button stays
                // disabled; otherwise the name waits in rushSuccessName for onClick.
                rushQuestionView.setRushResult(message.getUserName());
                showRushQuestionView(true);
                rushQuestionView.setEnabled(false);
            } else {
                rushSuccessName = message.getUserName();
            }
        } else if (MESSAGE_RUSH_STATE_FINISH == message.getState()) {
            //抢答器答题完结
            showRushQuestionView(false);
            // Setting this false ends the countdown loop at its next check; nulling the view makes
            // the next round build a fresh one.
            isRushCountDown = false;
            rushQuestionView = null;
            rushSuccessName = null;
            rushClicked = false;
        }
    }

    /**
     * Showing removes then re-adds the view so it is drawn above siblings added since; either way
     * the button ends disabled, and only the RUSH_DOING handler message enables it.
     */
    private void showRushQuestionView(boolean show) {
        if (show) {
            if (rushQuestionView != null && rushQuestionView.getParent() != null) {
                mParent.removeView(rushQuestionView);
            }
            mParent.addView(rushQuestionView);
        } else {
            if (rushQuestionView != null && rushQuestionView.getParent() != null) {
                mParent.removeView(rushQuestionView);
            }
        }
        rushQuestionView.setClickable(false);
        rushQuestionView.setEnabled(false);
    }

    private void sendRushAnswerMessage() {
        String data = buildRushAnswerMessage();
        sendRushAnswerMessage(data);
    }

    /**
     * Produces {"userId":"<id>"} with the id quoted as a string, unlike the answer message.
     */
    private String buildRushAnswerMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"userId\":\"");
        sb.append(LiveRoomConstants.USER_ID);
        sb.append("\"}");
        return sb.toString();
    }

    /**
     * Runs on a pool thread, posting the remaining seconds each second and then one RUSH_DOING at
     * zero: with 3 it posts 3, 2, 1 a second apart, then RUSH_DOING about 3 seconds after start.
     * It reads mHandler through the controller, so the handler must exist before execute.
     */
    static class RushQuestionCountDown implements Runnable {

        private WeakReference<InteractActionController> mRef;
        private int mLeftTime;
        private boolean underway = true;


        private RushQuestionCountDown(InteractActionController controller, int time) {
            mRef = new WeakReference<>(controller);
            mLeftTime = time;
        }

        private void setUnderway(boolean underway) {
            this.underway = underway;
        }

        @Override
        public void run() {
            // Stops early when a newer round cancels it, when the controller has been collected,
            // or when a finish message clears isRushCountDown.
            while (underway && mRef.get() != null && mRef.get().isRushCountDown) {
                if (mLeftTime > 0) {
                    Message message = mRef.get().mHandler.obtainMessage(MESSAGE_TYPE_RUSH_COUNTDOWN);
                    message.arg1 = mLeftTime;
                    message.sendToTarget();
                    mLeftTime--;
                    // An interrupt only cuts the sleep short; the loop carries on with the next
                    // tick.
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    Message message = mRef.get().mHandler.obtainMessage(MESSAGE_TYPE_RUSH_DOING);
                    message.arg1 = mLeftTime;
                    message.sendToTarget();
                    break;
                }
            }
        }
    }

    /**************************************骰子器***************************************/

    public void receiveDiceMessage(DiceMessage message) {
        if (message == null) {
            return;
        }
        //骰子器消息状态为false，直接隐藏骰子
        if (!message.isState()) {
            hideDiceView();
            return;
        }
        // Built at top-left, 120dp square, 10dp from the left and 32dp from the top; hideDiceView
        // discards it, so the next shown message rebuilds it.
        if (diceAnimateView == null) {
            diceAnimateView = new DiceAnimateView(mParent.getContext());
            ConstraintLayout.LayoutParams layoutParams =
                    new ConstraintLayout.LayoutParams(SizeUtils.dip2px(mParent.getContext(), 120), SizeUtils.dip2px(mParent.getContext(), 120));
            layoutParams.leftToLeft = layoutParams.topToTop = mParent.getId();
            layoutParams.leftMargin = SizeUtils.dip2px(mParent.getContext(), 10);
            layoutParams.topMargin = SizeUtils.dip2px(mParent.getContext(), 32);
            diceAnimateView.setLayoutParams(layoutParams);
        }
        if (diceAnimateView.getParent() == null) {
            mParent.addView(diceAnimateView);
        }
        // Every shown message restarts the animation with its number, even when the view was
        // already attached.
        diceAnimateView.startDiceAnimation(message.getNumber());
    }

    private void hideDiceView() {
        if (diceAnimateView != null) {
            if (diceAnimateView.getParent() != null) {
                mParent.removeView(diceAnimateView);
            }
            diceAnimateView = null;
        }
    }

    /*************************************答题倒计时************************************/

    public void receiveTimerMessage(TimerMessage message) {
        if (message == null) {
            return;
        }
        //答题器消息状态为false，隐藏答题倒计时
        if (!message.isState()) {
            hideAnswerTimerView();
            return;
        }
        // Built at the top-left, 36dp tall; both presenter types get the same 12dp top margin and
        // any other presenter gets none.
        if (answerTimerView == null) {
            answerTimerView = new AnswerTimerView(mParent.getContext());
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, SizeUtils.dip2px(mParent.getContext(), 36));
            layoutParams.leftToLeft = layoutParams.topToTop = mParent.getId();
            //调整位置
            if (mPresenter != null) {
                if (mPresenter instanceof InteractPresenter) {
                    layoutParams.topMargin = SizeUtils.dip2px(mParent.getContext(), 12);
                } else if (mPresenter instanceof PhoneLivePresenter) {
                    layoutParams.topMargin = SizeUtils.dip2px(mParent.getContext(), 12);
                }
            }
            answerTimerView.setLayoutParams(layoutParams);
        }
        if (mHandler == null) {
            mHandler = new InteractionActionHandler(this);
        }
        // The previous countdown is cancelled through its volatile flag so only the newest one
        // keeps ticking.
        if (answerTimerCountdownRunnable != null) {
            answerTimerCountdownRunnable.setCancel(true);
        }
        // The runnable holds the handler weakly; its ticks are handled on the handler's thread,
        // which updates the view.
        answerTimerCountdownRunnable = new AnswerTimerCountdownRunnable(mHandler, message.getTime());
        ThreadPoolUtils.getInstance().execute(answerTimerCountdownRunnable);

        // Sets the starting value at once, since the first tick arrives only after the worker
        // thread starts.
        answerTimerView.setTimeCountDown(message.getTime());
        if (answerTimerView.getParent() == null) {
            mParent.addView(answerTimerView);
        }
        updateInteractActionViewArea(answerTimerView);
    }

    /**
     * Posts seconds from the start value down to 0, a second apart, then FINISH: with 2 it posts
     * 2, 1, 0 over about 2 seconds; after posting 0 the count drops to -1 and the loop breaks
     * without sleeping. A cancel or a collected handler also ends the loop.
     */
    static class AnswerTimerCountdownRunnable implements Runnable {

        private WeakReference<InteractionActionHandler> mRef;
        private int mCountdownSeconds;
        /**
         * volatile because the caller's thread writes it while the pool thread reads it.
         */
        private volatile boolean isCancel = false;

        public AnswerTimerCountdownRunnable(InteractionActionHandler handler, int time) {
            mRef = new WeakReference<>(handler);
            mCountdownSeconds = time;
        }

        private void setCancel(boolean isCancel) {
            this.isCancel = isCancel;
        }

        @Override
        public void run() {
            while (!isCancel && mRef.get() != null) {
                Message message = mRef.get().obtainMessage(MESSAGE_TYPE_ANSWER_TIME_COUNTDOWN);
                message.arg1 = mCountdownSeconds;
                message.sendToTarget();
                mCountdownSeconds--;
                if (mCountdownSeconds < 0) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // FINISH is posted after a cancel too, as long as the handler is still reachable.
            if (mRef.get() != null)
                mRef.get().obtainMessage(MESSAGE_TYPE_ANSWER_TIME_COUNTDOWN_FINISH).sendToTarget();
        }

    }

    /**
     * Stops further ticks but leaves the timer view on screen with its last value.
     */
    public void cancelAnswerTimer() {
        if (answerTimerCountdownRunnable != null) {
            answerTimerCountdownRunnable.setCancel(true);
        }
    }

    /**
     * Discards the view so the next timer rebuilds it; a countdown still running keeps posting,
     * but the handler skips ticks while answerTimerView is null.
     */
    private void hideAnswerTimerView() {
        if (answerTimerView != null) {
            if (answerTimerView.getParent() != null) {
                mParent.removeView(answerTimerView);
            }
            answerTimerView = null;
        }
        updateInteractActionViewArea(null);
    }

    /**************************************学生点赞动画展示*****************************/

    public void showPraiseAnimate() {
        if (mHandler == null) {
            mHandler = new InteractionActionHandler(InteractActionController.this);
        }
        // Repeated calls reuse the view and drop the pending hide, so each call restarts the
        // animation and moves the hide to 3 seconds after the latest call.
        if (mPraiseView != null) {
            mHandler.removeMessages(MESSAGE_TYPE_PRAISE_HIDEN);
        } else {
            mPraiseView = new ImageView(mParent.getContext());
            mPraiseView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Zero size with constraints on all sides lets constraints size the view: 90% of the
            // parent's height, square by the 1:1 ratio, centred.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
            layoutParams.matchConstraintPercentHeight = 0.9F;
            layoutParams.dimensionRatio = "1:1";
            layoutParams.topToTop = layoutParams.rightToRight = layoutParams.leftToLeft = layoutParams.bottomToBottom = mParent.getId();
            mPraiseView.setLayoutParams(layoutParams);
            mParent.addView(mPraiseView);
        }
        // The cast below requires this resource to inflate as an AnimationDrawable.
        mPraiseView.setImageResource(R.drawable.liveroom_praise_animation);
        AnimationDrawable animationDrawable = (AnimationDrawable) mPraiseView.getDrawable();
        animationDrawable.start();
        mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_PRAISE_HIDEN, 3000);
    }

    /**
     * Drops the drawable before removing the view; the field is nulled only when the view was
     * attached, after which the next call builds a new one.
     */
    private void hidePraiseView() {
        if (mPraiseView != null) {
            if (mPraiseView.getParent() != null) {
                mPraiseView.setImageBitmap(null);
                mParent.removeView(mPraiseView);
                mPraiseView = null;
            }
        }
    }


    /***********************************通用代码****************************************/

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the sheet's submit button, the result card's confirm or close
        // button, or the rush view; the rush branch needs the view to exist, so a tap after a
        // finish message is ignored.
        if (R.id.answer_sheet_submit == v.getId()) {
            answerSubmit(answerSheetView.getAnswers());
        } else if (R.id.answer_result_confirm == v.getId() || R.id.answer_result_close == v.getId()) {
            hideAnswerResult();
        } else if (rushQuestionView != null && rushQuestionView.getId() == v.getId()) {
            //提交抢答消息
            sendRushAnswerMessage();
            // Disables further taps so a round sends one claim; rushClicked then lets a later
            // success message show the winner at once.
            rushQuestionView.setClickable(false);
            if (!TextUtils.isEmpty(rushSuccessName)) {
                rushQuestionView.setRushResult(rushSuccessName);
                showRushQuestionView(true);
            }
            rushClicked = true;
        }
    }

    /**
     * Encodes data with the platform default charset into a custom IM message with the extension
     * bytes of "answerMessage", then sends it to the room group.
     */
    public void sendAnswerMessage(String data) {
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(data.getBytes(), "答题器，答案消息", "answerMessage".getBytes());
        sendTIMMessage(message);
    }

    /**
     * Same as sendAnswerMessage, but tagged with the extension bytes of "rushAnswerMessage".
     */
    public void sendRushAnswerMessage(String data) {
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(data.getBytes(), " 抢答器，抢答消息 ", "rushAnswerMessage".getBytes());
        sendTIMMessage(message);
    }

    /**
     * Only PhoneLivePresenter is told about the occupied area; other presenters and a null
     * presenter ignore the call.
     */
    public void updateInteractActionViewArea(View view) {
        if (mPresenter != null) {
            if (mPresenter instanceof PhoneLivePresenter) {
                ((PhoneLivePresenter) mPresenter).updateInteractActionViewArea(view);
            }
        }
    }

    /**
     * Sends to the group named by mRoomId with no single receiver and no offline push info; the
     * callback methods are empty, so the outcome changes no state here.
     */
    private void sendTIMMessage(V2TIMMessage message) {
        V2TIMManager.getMessageManager().sendMessage(message,
                null, mRoomId,
                100,
                false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
    }

    /**
     * Stops audio played through RoomAudioManager, such as the ring at the timer's zero tick.
     */
    public void quitClassRoom() {
        RoomAudioManager.getInstance().stopPlay();
    }


    /**
     * Holds the controller weakly so queued messages do not keep it alive, and drops every message
     * once it has been collected.
     */
    static class InteractionActionHandler extends Handler {

        private WeakReference<InteractActionController> controllerRef;

        private InteractionActionHandler(InteractActionController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            if (controllerRef.get() == null) return;
            switch (msg.what) {
                case MESSAGE_TYPE_RUSH_COUNTDOWN:
                    if (controllerRef.get().rushQuestionView != null) {
                        controllerRef.get().rushQuestionView.setRushCountDown(msg.arg1);
                    }
                    break;
                case MESSAGE_TYPE_RUSH_DOING:
                    if (controllerRef.get().rushQuestionView != null) {
                        controllerRef.get().rushQuestionView.setEnabled(true);
                        controllerRef.get().rushQuestionView.setClickable(true);
                        controllerRef.get().rushQuestionView.setRushDoing();
                    }
                    break;
                case MESSAGE_TYPE_ANSWER_TIME_COUNTDOWN:
                    if (controllerRef.get().answerTimerView != null) {
                        controllerRef.get().answerTimerView.setTimeCountDown(msg.arg1);
                        // Only the zero tick plays the ring, so each countdown that reaches zero
                        // rings once.
                        if (msg.arg1 == 0) {
                            RoomAudioManager.getInstance().playTimerRing();
                        }
                    }
                    break;
                case MESSAGE_TYPE_PRAISE_HIDEN:
                    controllerRef.get().hidePraiseView();
                    break;
                default:
                    break;
            }
        }
    }

    /**************************************课堂弹幕****************************************/

    public void receiveNoticeMessage(NoticeMessage noticeMessage) {
        // Expects a non-null message with non-null content, which is trimmed; blank content
        // removes the bar and stops the marquee, any other content re-adds the bar and starts it.
        if(noticeLayout == null){
            // Inflating against mParent without attaching yields ConstraintLayout.LayoutParams,
            // which the cast below relies on.
            noticeLayout = LayoutInflater.from(mParent.getContext()).inflate(R.layout.notice_main_layout, mParent, false);
            noticeContentView = noticeLayout.findViewById(R.id.notice_content_tv);
            //调整位置
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) noticeLayout.getLayoutParams();
            layoutParams.bottomToBottom = layoutParams.rightToRight = layoutParams.leftToLeft = mParent.getId();
            layoutParams.bottomMargin = SizeUtils.dip2px(mParent.getContext(), 12);
            noticeLayout.setLayoutParams(layoutParams);
            // The handler is needed for the retry post below.
            if (mHandler == null) {
                mHandler = new InteractionActionHandler(InteractActionController.this);
            }
        }
        String content = noticeMessage.getAnnouncementContent();
        content = content.trim();
        if(TextUtils.isEmpty(content)){
            if(noticeLayout.getParent() != null) {
                mParent.removeView(noticeLayout);
                noticeContentView.setSelected(false);//停止跑马灯动画
            }
        }else {
            // Removing then re-adding moves the bar above later siblings.
            if(noticeLayout.getParent() != null)
                mParent.removeView(noticeLayout);
            mParent.addView(noticeLayout);
            //控件还未完成布局时，稍后重新处理该消息
            if(noticeContentView.getWidth() == 0) {
                // The retry runs the whole method again, including another remove and add, until
                // layout gives the text view a width; only then is the text set.
                mHandler.post(() -> receiveNoticeMessage(noticeMessage));
            }else {
                noticeContentView.setText(content);
                noticeContentView.setSelected(true);//开启跑马灯动画
            }
        }
    }
}
