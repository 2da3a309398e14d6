/*
 * Response model for a plant result: a code plus a payload that holds the plant name, the
 * submitted pictures, result entries with scores and their own picture sets, and classification
 * logs. Every class here implements Serializable so the whole tree can be written as one object.
 * Any class added to the tree must do the same, or serializing the top object fails. All fields
 * are public and the getters return them unchanged, lists included, so edits made through a
 * returned list change the stored one.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiBingChongHai implements Serializable {

    public int code;
    public PayloadBean payload;

    public int getCode() {
        return code;
    }

    public PayloadBean getPayload() {
        return payload;
    }

    public static class PayloadBean implements Serializable {

        public String id;
        public String plantName;
        public String userId;
        /**
         * viewCount, status and visible are held as strings; compare or parse them as text, not as
         * numbers.
         */
        public String viewCount;
        public String status;
        public String visible;
        /**
         * The getters return these three lists exactly as stored, including null when a list was
         * never set.
         */
        public List<PictureListBean> pictureList;
        public List<ResultDetailsBean> resultDetails;
        public List<ClassifyLogsBean> classifyLogs;

        public String getId() {
            return id;
        }

        public String getPlantName() {
            return plantName;
        }

        public String getUserId() {
            return userId;
        }

        public String getViewCount() {
            return viewCount;
        }

        public String getStatus() {
            return status;
        }

        public String getVisible() {
            return visible;
        }

        public List<PictureListBean> getPictureList() {
            return pictureList;
        }

        public List<ResultDetailsBean> getResultDetails() {
            return resultDetails;
        }

        public List<ClassifyLogsBean> getClassifyLogs() {
            return classifyLogs;
        }

        /**
         * One result entry: id, name, description, a score held as a string, the owning result id,
         * a url and a nested picture set.
         */
        public static class ResultDetailsBean implements Serializable {

            public String id;
            public String name;
            public String description;
            /**
             * score is text; parse it before comparing or sorting entries, since text order puts
             * "10" before "9".
             */
            public String score;
            public String resultId;

            public String getUrl() {
                return url;
            }

            public String url;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getResultId() {
                return resultId;
            }

            public String getScore() {
                return score;
            }

            public PictureInfoBean getPictureInfo() {
                return pictureInfo;
            }

            public PictureInfoBean pictureInfo;
            /**
             * The same picture at five size variants plus a plain url, with file name and
             * dimensions. Width and height are strings and need parsing before any layout
             * arithmetic.
             */
            public static class PictureInfoBean implements Serializable{
                public String smallUrl;
                public String mediumUrl;
                public String largeUrl;
                public String extraSmallUrl;
                public String extraLargeUrl;
                public String url;
                public String fileName;
                public String width;
                public String height;
                /**
                 * The element type is left open, so entries come back as plain objects and callers
                 * must check their type before use.
                 */
                public List<?> identificationInfo;

                public String getExtraSmallUrl() {
                    return extraSmallUrl;
                }

                public String getExtraLargeUrl() {
                    return extraLargeUrl;
                }

                public String getSmallUrl() {
                    return smallUrl;
                }

                public String getMediumUrl() {
                    return mediumUrl;
                }

                public String getLargeUrl() {
                    return largeUrl;
                }

                public String getUrl() {
                    return url;
                }

                public String getFileName() {
                    return fileName;
                }

                public String getWidth() {
                    return width;
                }

                public String getHeight() {
                    return height;
                }

                public List<?> getIdentificationInfo() {
                    return identificationInfo;
                }
            }
        }


        /**
         * One classification log entry: its id, the user id, a type string and a picture
         * reference.
         */
        public static class ClassifyLogsBean implements Serializable {

            public String id;
            public String userId;
            public String type;
            public String picture;

            public String getId() {
                return id;
            }

            public String getUserId() {
                return userId;
            }

            public String getType() {
                return type;
            }

            public String getPicture() {
                return picture;
            }

        }
        /**
         * A submitted picture: url, file name, dimensions as strings, and an open-typed
         * identification list like the one in PictureInfoBean.
         */
        public static class PictureListBean implements Serializable {

            public String width;
            public String height;
            public String url;
            public String fileName;
            public List<?> identificationInfo;

            public String getWidth() {
                return width;
            }

            public String getHeight() {
                return height;
            }

            public String getUrl() {
                return url;
            }

            public String getFileName() {
                return fileName;
            }

            public List<?> getIdentificationInfo() {
                return identificationInfo;
            }
        }
    }
}
