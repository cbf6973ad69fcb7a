/*
 * Vote detail reply in three levels: the outer code and text, VoteDetailData for the vote and the
 * user's own state, and one VoteCandidate per choice. Counts such as votes and sends arrive as
 * text, so a turnout such as 12 of 30 must be parsed before it can be compared or divided.
 */
package com.telrivik.zxx.model;

import java.util.List;

/**
 * 投票详情的应答。
 */
public class VoteDetail {
	private int code;
	private String text;
	private VoteDetailData data;

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public VoteDetailData getData() {
		return data;
	}

	/**
	 * 投票详情：status "0" 为本人尚未投票；votes 已投人数，sends 应投人数，candidate_name 本人所投。
	 */
	public static class VoteDetailData {
		private String role;
		private String source;
		private String post_time;
		private String title;
		private String text;
		private String status;
		private String votes;
		private String sends;
		/**
		 * Shares its name with VoteCandidate.candidate_name: here it is the user's own choice,
		 * there it is that candidate's name.
		 */
		private String candidate_name;
		/**
		 * imgs and candidate have no default and stay null unless the parser fills them.
		 */
		private List<String> imgs;
		private List<VoteCandidate> candidate;

		public String getRole() {
			return role;
		}

		public String getSource() {
			return source;
		}

		public String getPost_time() {
			return post_time;
		}

		public String getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}

		public String getStatus() {
			return status;
		}

		public String getVotes() {
			return votes;
		}

		public String getSends() {
			return sends;
		}

		public String getCandidate_name() {
			return candidate_name;
		}

		public List<String> getImgs() {
			return imgs;
		}

		public List<VoteCandidate> getCandidate() {
			return candidate;
		}

		/**
		 * 候选人及其得票数。
		 */
		public static class VoteCandidate {
			private String vote_id;
			private String candidate_type;
			private String candidate_id;
			private String candidate_name;
			/**
			 * The count for this one candidate, while VoteDetailData.votes counts everyone who has
			 * voted.
			 */
			private String votes;
			/** 界面上是否选中，只在本机使用。 */
			public boolean isSel;

			public String getVote_id() {
				return vote_id;
			}

			public String getCandidate_type() {
				return candidate_type;
			}

			public String getCandidate_id() {
				return candidate_id;
			}

			public String getCandidate_name() {
				return candidate_name;
			}

			public String getVotes() {
				return votes;
			}
		}
	}
}
