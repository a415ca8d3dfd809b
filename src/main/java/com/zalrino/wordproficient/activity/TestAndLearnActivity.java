/*
 * Runs a quiz-then-study loop over the word list placed in the Session under "wordList".
 * testProcess builds a multiple-choice question for the word at index, and answers arrive at
 * handler, which is handed to GridAdapter, as message 100. That message updates the learning
 * history and the Session error count, then shows the study page built by learnProcess. The study
 * page's next button sends message 101, which picks the next question, restarts over the words
 * still missed, or opens TaskfinishedActivity once every word has been answered right. On destroy,
 * a logged-in user's history for the whole unit is uploaded.
 */
package com.zalrino.wordproficient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wordproficient.R;
import com.zalrino.percent.support.PercentLinearLayout;
import com.zalrino.percent.support.PercentRelativeLayout;
import com.zalrino.wordproficient.adapter.ExpandWordAdapter;
import com.zalrino.wordproficient.adapter.GridAdapter;
import com.zalrino.wordproficient.dao.GetDataFromDB;
import com.zalrino.wordproficient.dao.LearnHistoryDB;
import com.zalrino.wordproficient.data.LearnHistoryInfo;
import com.zalrino.wordproficient.data.Relation_Basic_Disturb;
import com.zalrino.wordproficient.data.Relation_Basic_Expand;
import com.zalrino.wordproficient.data.Relation_Unit_Word;
import com.zalrino.wordproficient.data.UnitWord;
import com.zalrino.wordproficient.util.Configure;
import com.zalrino.wordproficient.util.MediaPlayerUtil;
import com.zalrino.wordproficient.util.RequestHelper;
import com.zalrino.wordproficient.util.Session;
import com.zalrino.wordproficient.util.SharedPreferencesUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;

public class TestAndLearnActivity extends BaseActivity implements
		View.OnClickListener {
	private ViewGroup parent_learn, parent_test, question;
	private PercentRelativeLayout parent, parent_test_question;
	private ImageView iv_picture;
	private LayoutInflater mInflater;
	private GridView gv_test_answer;
	private GridAdapter gv_adapter;
	private ImageButton ib_back, ib_next, ib_sound;
	private TextView tv_word, tv_title, tv_learn_meaning;
	private ArrayList<UnitWord> wordList;
	private GetDataFromDB dbGetter;
	private LearnHistoryDB hisDB;
	/**
	 * Position in wordList of the word under test; it stays put after a right answer because that
	 * word is removed from the list.
	 */
	private int index = 0;
	/**
	 * The word currently shown; learnProcess, the sound button and the handler all read it, so
	 * testProcess must set it first.
	 */
	private UnitWord word = new UnitWord();
	private LearnHistoryInfo history;

	private List<Relation_Basic_Expand> list_expand_ids = new ArrayList<Relation_Basic_Expand>();
	private PercentRelativeLayout parent_titile_expandword;
	private PercentLinearLayout parent_expandword;
	private GridView list_expand;
	private ArrayList<UnitWord> list_expand_words = new ArrayList<UnitWord>();
	private BitmapUtils bitmapUtil;
	/**
	 * Result of the last answer, set by message 100 and read by message 101 to decide whether
	 * index advances.
	 */
	private boolean isRight;
	private int wrongCount_temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mInflater = getLayoutInflater();
			hisDB = new LearnHistoryDB(getApplicationContext());
			initView_Data();
			// Shows the first question; an exception here or in initView_Data, such as the copy
			// constructor throwing on a null Session list, is only printed and leaves no question
			// on screen.
			testProcess(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView_Data() {
		setContentView(R.layout.activity_test_and_learn);
		ib_back = (ImageButton) findViewById(R.id.ib_back_learn);
		tv_title = (TextView) findViewById(R.id.tv_title_learn);
		String editionName = SharedPreferencesUtil.getEditionName();
		editionName = editionName.replace("版", "小学英语");
		tv_title.setText("背单词模式（" + editionName
				+ SharedPreferencesUtil.getCourseName() + "）");
		parent = (PercentRelativeLayout) findViewById(R.id.parent_test_learn);
		bitmapUtil = new BitmapUtils(this);
		ib_back.setOnClickListener(this);
		// Copies the shared list so removing answered words here leaves the Session's list
		// untouched.
		wordList = new ArrayList<UnitWord>((ArrayList<UnitWord>) Session
				.getSession().get("wordList"));
		dbGetter = new GetDataFromDB(getApplicationContext());
	}

	/**
	 * 测试流程
	 * 
	 * @param index
	 *            为单词在布局列表里的位置
	 */
	private void testProcess(int index) throws Exception {
		// 移除已有的视图
		if (parent != null) {
			parent.removeAllViews();
		}
		// 获取单词信息
		word = wordList.get(index);// word信息
		// 如果登录就向数据库中添加记录
		if ((SharedPreferencesUtil.GetUserID() != null)
				&& hisDB.getHistoryByWordId(SharedPreferencesUtil.GetUserID(),
						word.getID()) == null) {
			// Only a logged-in user with no record for this word gets a new one, so testing a word
			// again keeps its existing counts.
			LearnHistoryInfo historyInfo = new LearnHistoryInfo(
					SharedPreferencesUtil.GetUserID(), word.getID(), 1, 0, 0, 0L);
			hisDB.insert(historyInfo);
		}
		System.out.println("word=" + word.getWord());
		// 引入布局，包括题目和选项
		switch (word.getQuestionTypes()) {
		// Type 1 shows the written word with a sound button; type 4 shows only the picture; every
		// other type shows only a sound button and plays the recording at once.
		case 1:
			parent_test = (ViewGroup) mInflater.inflate(
					R.layout.item_test_type1, parent, false);
			parent_test_question = (PercentRelativeLayout) parent_test
					.findViewById(R.id.parent_test_question);
			gv_test_answer = (GridView) parent_test
					.findViewById(R.id.gv_answer);
			question = (ViewGroup) mInflater.inflate(
					R.layout.item_question_type1, parent_test_question, false);
			ib_sound = (ImageButton) question
					.findViewById(R.id.imageButton_sound);
			ib_sound.setOnClickListener(this);
			tv_word = (TextView) question
					.findViewById(R.id.textView_question_word);
			tv_word.setText(word.getWord());
			parent_test_question.addView(question);
			break;
		case 4:
			parent_test = (ViewGroup) mInflater.inflate(
					R.layout.item_test_type234, parent, false);
			parent_test_question = (PercentRelativeLayout) parent_test
					.findViewById(R.id.parent_test_question);
			gv_test_answer = (GridView) parent_test
					.findViewById(R.id.gv_answer);
			question = (ViewGroup) mInflater.inflate(
					R.layout.item_question_type4, parent_test_question, false);
			iv_picture = (ImageView) question
					.findViewById(R.id.imageView_question_pic);
			bitmapUtil.display(
					iv_picture,
					Configure.frompath + "Img/" + word.getImg());
			parent_test_question.addView(question);
			break;
		default:
			parent_test = (ViewGroup) mInflater.inflate(
					R.layout.item_test_type234, parent, false);
			parent_test_question = (PercentRelativeLayout) parent_test
					.findViewById(R.id.parent_test_question);
			gv_test_answer = (GridView) parent_test
					.findViewById(R.id.gv_answer);
			question = (ViewGroup) mInflater.inflate(
					R.layout.item_question_type2_3, parent_test_question,
					false);
			ib_sound = (ImageButton) question
					.findViewById(R.id.imageButton_sound);
			ib_sound.setOnClickListener(this);
			parent_test_question.addView(question);
			// 在进行题目展示的同时播放声音呢
			MediaPlayerUtil.playFromSdCard(
					getApplicationContext(),
					"/wordproficient/Mp3/" + word.getMp3());

			break;
		}
		// 设置题目
		ArrayList<UnitWord> list_disturb_words = new ArrayList<UnitWord>();

		// Distractors come from the relation table keyed by this word's ID, each then looked up as
		// a full UnitWord.
		ArrayList<Relation_Basic_Disturb> list_disturb_Ids = (ArrayList<Relation_Basic_Disturb>) dbGetter
				.getRelation_Basic_DisturbByBasicWordId("belongedBasicWordId",
						word.getID());
		for (int i = 0; i < list_disturb_Ids.size(); i++) {
			list_disturb_words.add(dbGetter.getUnitWordByWordId("ID",
					list_disturb_Ids.get(i).getDisturbWordId()));
		}
		// Random removals cut the distractors to at most three, so a question has at most four
		// options.
		while (list_disturb_words.size() > 3) {
			list_disturb_words.remove(new Random().nextInt(list_disturb_words
					.size()));
		}
		// nextInt(size + 1) lets the right word land anywhere, including after the last
		// distractor: with 3 distractors random is 0 to 3, and 2 gives [d0, d1, word, d2]. With no
		// distractors it is 0 and the word is the only option. The same position goes to
		// GridAdapter with the handler.
		int random = new Random().nextInt(list_disturb_words.size() + 1);
		list_disturb_words.add(random, word);
		gv_adapter = new GridAdapter(TestAndLearnActivity.this,
				list_disturb_words, random, handler);
		gv_test_answer.setAdapter(gv_adapter);
		parent.addView(parent_test);
	}

	/**
	 * 学习流程
	 */
	private void learnProcess() throws Exception {
		// 移除已有的视图
		if (parent != null) {
			parent.removeAllViews();
		}
		// The study page is built fresh on each call and replaces whatever parent held.
		parent_learn = (ViewGroup) mInflater.inflate(R.layout.item_learn,
				parent, false);
		iv_picture = (ImageView) parent_learn.findViewById(R.id.iv_learn_pic);
		parent_titile_expandword = (PercentRelativeLayout) parent_learn
				.findViewById(R.id.parent_title_expandword);
		parent_expandword = (PercentLinearLayout) parent_learn
				.findViewById(R.id.parent_expandword);
		ib_next = (ImageButton) parent_learn.findViewById(R.id.next_learn);
		ib_next.setOnClickListener(this);
		// 图片
		bitmapUtil.display(iv_picture,
				Configure.frompath + "Img/" + word.getImg());

		// 单词
		tv_word = (TextView) parent_learn.findViewById(R.id.textView_basic_word);
		tv_word.setText(word.getWord());
		// 意思
		tv_learn_meaning = (TextView) parent_learn
				.findViewById(R.id.textView_basic_meaning);
		// A word type, when present, is put directly before the translation with no separator.
		if (word.getWordType() != null) {
			tv_learn_meaning.setText(word.getWordType()
					+ word.getTranslation());
		} else {
			tv_learn_meaning.setText(word.getTranslation());
		}
		// 声音控件
		ib_sound = (ImageButton) parent_learn.findViewById(R.id.imageButton_sound);
		ib_sound.setOnClickListener(this);
		// 拓展词列表
		list_expand = (GridView) parent_learn.findViewById(R.id.gv_leran_expand);
		// The old list is emptied and replaced only by a non-null lookup, so a null result leaves
		// it empty and the expand sections hidden.
		list_expand_ids.clear();
		ArrayList<Relation_Basic_Expand> tepm_list = (ArrayList<Relation_Basic_Expand>) dbGetter.getRelation_Basic_ExpandByBasicWordId("belongedBasicWordId", word.getID());
		if(tepm_list!=null){
			list_expand_ids =tepm_list;
		}
		if (list_expand_ids != null && list_expand_ids.size() > 0) {
			// Cleared here so words from an earlier study page are not shown again.
			list_expand_words.clear();
			for (int i = 0; i < list_expand_ids.size(); i++) {
				list_expand_words.add(dbGetter.getUnitWordByWordId("ID",
						list_expand_ids.get(i).getExpandWordId()));
			}
			ExpandWordAdapter expandAdapter = new ExpandWordAdapter(
					getApplicationContext(), list_expand_words);
			list_expand.setAdapter(expandAdapter);
		} else {
			// With no expand words both the grid and its title are hidden, and the grid gets no
			// adapter.
			parent_expandword.setVisibility(View.GONE);
			parent_titile_expandword.setVisibility(View.GONE);
		}
		parent.addView(parent_learn);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 把学习记录保存上传
		if (SharedPreferencesUtil.GetUserID() != null) {
			GetDataFromDB dbGetter = new GetDataFromDB(
					getApplicationContext());
			LearnHistoryDB dbHistory = new LearnHistoryDB(
					getApplicationContext());
			try {
				List<Relation_Unit_Word> list_words = dbGetter
						.getRelation_Unit_WordByUnitId("belongedUintId",
								getIntent().getStringExtra("unitID"));
				List<LearnHistoryInfo> list_history = new ArrayList<LearnHistoryInfo>();
				for (int i = 0; i < list_words.size(); i++) {
					if (dbHistory.getHistoryByWordId(
							SharedPreferencesUtil.GetUserID(), list_words
									.get(i).getWordId()) != null)
						list_history.add(dbHistory.getHistoryByWordId(
								SharedPreferencesUtil.GetUserID(), list_words
										.get(i).getWordId()));
				}
				if (list_history != null && list_history.size() > 0) {
					RequestHelper.saveLearningRecord(list_history,
							getIntent().getStringExtra("unitID"), handler);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 采用handler更新主界面UI
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				// Message 100 reports an answer: arg1 50 means right, 51 wrong. History is read
				// only for a logged-in user, so a guest's answers change only the Session counts.
				if (msg.what == 100) {
					Log.e("handleMessage--learnProcess", index + "");
					if (SharedPreferencesUtil.GetUserID() != null) {
						history = hisDB.getHistoryByWordId(
								SharedPreferencesUtil.GetUserID(),
								word.getID());
					} else {
						history = null;
					}
					if (msg.arg1 == 50) {// 如果回答正确
						if (history != null) {
							// Familiarity rises by one up to 3; when the right count is still 0,
							// the current time in seconds is stored as the start of the streak.
							if (history.getWordFamiliarity() < 3) {
								// 如果注册用户识记熟练度没到最高，就改变单词熟练度
								history.setWordFamiliarity(history
										.getWordFamiliarity() + 1);
							}
							if (history.getRightCount() == 0) {
								history.setRightTime(System.currentTimeMillis() / 1000);
							}
							history.setRightCount(history.getRightCount() + 1);
						}
						// 答对的题目存到全局变量中
						if (Session.getSession().get(word.getID()) == null) {
							Session.getSession().put(word.getID(), 0);
						}
						wordList.remove(word);
						isRight = true;
					} else if (msg.arg1 == 51) {// 如果回答错误
						if (history != null) {
							// Familiarity drops by one but not below 1, and the right count and
							// its time restart from zero.
							if (history.getWordFamiliarity() > 1) {
								history.setWordFamiliarity(history
										.getWordFamiliarity() - 1);
							}
							history.setRightCount(0);
							history.setRightTime(0);
							history.setWrongCount(history.getWrongCount() + 1);
						}
						// 记录错题次数，存入全局变量
						if (Session.getSession().get(word.getID()) != null) {
							wrongCount_temp = (Integer) Session.getSession()
									.get(word.getID());
						} else {
							wrongCount_temp = 0;
						}
						Session.getSession().put(word.getID(),
								++wrongCount_temp);
						isRight = false;
					}
					// 如果登录了就记录学习记录
					if (history != null) {
						Log.e("TestAndLearn--handleMessage-->",
								history.toString());
						// The changed record is written back through insert.
						hisDB.insert(history);
					}
					// 显示当前单词的拓展词
					learnProcess();
				} else if (msg.what == 101) {
					// 错了继续当前单词测试，对了进入下一个单词测试
					if (!isRight) {
						// After a right answer the removal has already shifted the next word to
						// this index, so only a wrong answer moves index on; with [a, b, c] at 0,
						// a right gives [b, c] with b at 0, and b wrong moves to 1 for c.
						index++;
					}
					Log.e("handleMessage--testProcess", index + "");
					if (index < wordList.size()) {// 这是A流程
						testProcess(index);
					} else if (index == wordList.size()
							&& wordList.size() != 0) {// 这是B流程
						Log.e("TestAndLearn-->",
								"本次循环结束，进入做错单词循环；" + "+wordList--"
										+ wordList.size());
						// index has run past the end while missed words remain, so the loop starts
						// again from the first of them; c wrong above gives index 2 with size 2.
						index = 0;
						testProcess(index);
					} else {// 这是E流程
						Log.e("TestAndLearn-->",
								"所有循环结束，进入分享页面" + wordList.size());
						// wordList is empty because every word was answered right; the finished
						// screen gets the same unitID.
						Intent intent = new Intent(getApplicationContext(),
								TaskfinishedActivity.class);
						intent.putExtra("unitID",
								getIntent().getStringExtra("unitID"));
						startActivity(intent);
						finish();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returning false lets the Handler's own handleMessage run after this callback too.
			return false;
		}
	});

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 重写系统返回键
		boolean handled = false;
		// Back on key down goes to UnitSelectActivity and finishes, consuming the event; other
		// keys get the default handling, and the Session is not cleared here.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intents = new Intent(getApplicationContext(),
					UnitSelectActivity.class);
			startActivity(intents);
			TestAndLearnActivity.this.finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button behaves the same as the back key.
		case R.id.ib_back_learn:
			Intent intents = new Intent(getApplicationContext(),
					UnitSelectActivity.class);
			startActivity(intents);
			TestAndLearnActivity.this.finish();
			break;
		case R.id.next_learn:
			handler.sendEmptyMessage(101);
			break;
		// The question and study layouts both use this ID, so either sound button replays the
		// current word's recording.
		case R.id.imageButton_sound:
			// 播放单词声音
			MediaPlayerUtil.playFromSdCard(
					getApplicationContext(),
					"/wordproficient/Mp3/" + word.getMp3());
			break;
		default:
			break;
		}
	}
}
