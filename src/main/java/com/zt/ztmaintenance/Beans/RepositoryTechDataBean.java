/*
 * Holds a catalogue response: list groups entries into separate lists under single-letter fields,
 * and hot is one more list of entries of the same ListBean.ABean type. Each entry stores an int id
 * and four strings. Getters return the stored list objects themselves and setters keep the
 * reference passed in, so a caller that adds to a returned list changes this bean. All three
 * classes are Serializable, which Java serialization needs for each bean it reaches from the
 * top-level object, including the list elements.
 */
package com.zt.ztmaintenance.Beans;

import java.io.Serializable;
import java.util.List;

public class RepositoryTechDataBean implements Serializable {

    /**
     * list is null until setList is called, so getList().getA() on a fresh bean throws
     * NullPointerException; an unset letter list inside it is likewise null, not empty.
     */
    private ListBean list;
    /**
     * Because hot uses the same element type as the grouped lists, one ABean instance can sit in
     * both places, and a change made through one reference shows through the other.
     */
    private List<ListBean.ABean> hot;

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public List<ListBean.ABean> getHot() {
        return hot;
    }

    public void setHot(List<ListBean.ABean> hot) {
        this.hot = hot;
    }

    public static class ListBean implements Serializable {

        // Field names match the JSON keys (initial letters) used for deserialization
        private List<ABean> b;
        /**
         * There are twenty letter fields, and e, i, o, p, u and v have none, so a group under one
         * of those letters cannot be stored in this class. The order of the declarations has no
         * effect, because each list is reached only through its own accessor pair.
         */
        private List<ABean> a;

        private List<ABean> c;
        private List<ABean> d;
        private List<ABean> f;
        private List<ABean> g;
        private List<ABean> h;
        private List<ABean> j;
        private List<ABean> k;
        private List<ABean> l;
        private List<ABean> m;
        private List<ABean> n;
        private List<ABean> q;
        private List<ABean> r;
        private List<ABean> s;
        private List<ABean> t;
        private List<ABean> w;
        private List<ABean> x;
        private List<ABean> y;
        private List<ABean> z;

        public List<ABean> getA() {
            return a;
        }

        public void setA(List<ABean> a) {
            this.a = a;
        }

        public List<ABean> getB() {
            return b;
        }

        public void setB(List<ABean> b) {
            this.b = b;
        }

        public List<ABean> getC() {
            return c;
        }

        public void setC(List<ABean> c) {
            this.c = c;
        }

        public List<ABean> getD() {
            return d;
        }

        public void setD(List<ABean> d) {
            this.d = d;
        }

        public List<ABean> getF() {
            return f;
        }

        public void setF(List<ABean> f) {
            this.f = f;
        }

        public List<ABean> getG() {
            return g;
        }

        public void setG(List<ABean> g) {
            this.g = g;
        }

        public List<ABean> getH() {
            return h;
        }

        public void setH(List<ABean> h) {
            this.h = h;
        }

        public List<ABean> getJ() {
            return j;
        }

        public void setJ(List<ABean> j) {
            this.j = j;
        }

        public List<ABean> getK() {
            return k;
        }

        public void setK(List<ABean> k) {
            this.k = k;
        }

        public List<ABean> getL() {
            return l;
        }

        public void setL(List<ABean> l) {
            this.l = l;
        }

        public List<ABean> getM() {
            return m;
        }

        public void setM(List<ABean> m) {
            this.m = m;
        }

        public List<ABean> getN() {
            return n;
        }

        public void setN(List<ABean> n) {
            this.n = n;
        }

        public List<ABean> getQ() {
            return q;
        }

        public void setQ(List<ABean> q) {
            this.q = q;
        }

        public List<ABean> getR() {
            return r;
        }

        public void setR(List<ABean> r) {
            this.r = r;
        }

        public List<ABean> getS() {
            return s;
        }

        public void setS(List<ABean> s) {
            this.s = s;
        }

        public List<ABean> getT() {
            return t;
        }

        public void setT(List<ABean> t) {
            this.t = t;
        }

        public List<ABean> getW() {
            return w;
        }

        public void setW(List<ABean> w) {
            this.w = w;
        }

        public List<ABean> getX() {
            return x;
        }

        public void setX(List<ABean> x) {
            this.x = x;
        }

        public List<ABean> getY() {
            return y;
        }

        public void setY(List<ABean> y) {
            this.y = y;
        }

        public List<ABean> getZ() {
            return z;
        }

        public void setZ(List<ABean> z) {
            this.z = z;
        }

        /**
         * ABean is static at both nesting levels, so it is created as new
         * RepositoryTechDataBean.ListBean.ABean() with no enclosing instances.
         */
        public static class ABean implements Serializable {
            /**
             * id is an int and reads 0 when never set, so a stored 0 cannot be told apart from a
             * missing id.
             */
            private int id;
            private String elevName;
            private String elevPinyin;
            private String elevImgLocal;
            /**
             * elevHot is a String rather than a boolean or number; the bean neither parses it nor
             * links it to whether the entry appears in the hot list.
             */
            private String elevHot;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getElevName() {
                return elevName;
            }

            public void setElevName(String elevName) {
                this.elevName = elevName;
            }

            public String getElevPinyin() {
                return elevPinyin;
            }

            public void setElevPinyin(String elevPinyin) {
                this.elevPinyin = elevPinyin;
            }

            public String getElevImgLocal() {
                return elevImgLocal;
            }

            public void setElevImgLocal(String elevImgLocal) {
                this.elevImgLocal = elevImgLocal;
            }

            public String getElevHot() {
                return elevHot;
            }

            public void setElevHot(String elevHot) {
                this.elevHot = elevHot;
            }
        }
    }
}
