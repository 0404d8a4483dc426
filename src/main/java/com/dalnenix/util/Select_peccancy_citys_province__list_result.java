/*
 * Holds twenty-six lists named A through Z, all with the element type citys_province_result_A, and
 * each is paired with a getter and a setter. Every list starts empty, so a field that is never
 * filled reads as an empty list instead of null. Getters hand back the stored list itself, so
 * adding to or clearing what a getter returns changes this object. Setters replace the reference
 * outright and accept null. It is reached from Select_peccancy_citys_province_list through its
 * data field.
 */
package com.dalnenix.util;

import java.util.ArrayList;
import java.util.List;

public class Select_peccancy_citys_province__list_result {
	/**
	 * Each of these twenty-six fields is initialised to its own ArrayList, so no two letters share
	 * a list; a caller can rely on a non-null list until a setter or a direct assignment stores
	 * null.
	 */
	public List<citys_province_result_A> A = new ArrayList<citys_province_result_A>();
	public List<citys_province_result_A> B = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> C = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> D = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> E = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> F = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> G = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> H = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> I = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> J = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> K = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> L = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> M = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> N = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> O = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> P = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> Q = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> R = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> S = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> T = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> U = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> V = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> W = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> X = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> Y = new ArrayList<citys_province_result_A>();;
	public List<citys_province_result_A> Z = new ArrayList<citys_province_result_A>();;

	/**
	 * Returns the live list, not a copy: for example, getA().add(x) leaves A with one more
	 * element, and anyone else holding that reference sees the change.
	 */
	public List<citys_province_result_A> getA() {
		return A;
	}

	/**
	 * Replaces A with the given reference and drops the default empty list; passing null makes
	 * later getA() calls return null. The other setters below follow the same pattern for their
	 * own letter.
	 */
	public void setA(List<citys_province_result_A> a) {
		A = a;
	}

	public List<citys_province_result_A> getB() {
		return B;
	}

	public void setB(List<citys_province_result_A> b) {
		B = b;
	}

	public List<citys_province_result_A> getC() {
		return C;
	}

	public void setC(List<citys_province_result_A> c) {
		C = c;
	}

	public List<citys_province_result_A> getD() {
		return D;
	}

	public void setD(List<citys_province_result_A> d) {
		D = d;
	}

	public List<citys_province_result_A> getE() {
		return E;
	}

	public void setE(List<citys_province_result_A> e) {
		E = e;
	}

	public List<citys_province_result_A> getF() {
		return F;
	}

	public void setF(List<citys_province_result_A> f) {
		F = f;
	}

	public List<citys_province_result_A> getG() {
		return G;
	}

	public void setG(List<citys_province_result_A> g) {
		G = g;
	}

	public List<citys_province_result_A> getH() {
		return H;
	}

	public void setH(List<citys_province_result_A> h) {
		H = h;
	}

	public List<citys_province_result_A> getI() {
		return I;
	}

	public void setI(List<citys_province_result_A> i) {
		I = i;
	}

	public List<citys_province_result_A> getJ() {
		return J;
	}

	public void setJ(List<citys_province_result_A> j) {
		J = j;
	}

	public List<citys_province_result_A> getK() {
		return K;
	}

	public void setK(List<citys_province_result_A> k) {
		K = k;
	}

	public List<citys_province_result_A> getL() {
		return L;
	}

	public void setL(List<citys_province_result_A> l) {
		L = l;
	}

	public List<citys_province_result_A> getM() {
		return M;
	}

	public void setM(List<citys_province_result_A> m) {
		M = m;
	}

	public List<citys_province_result_A> getN() {
		return N;
	}

	public void setN(List<citys_province_result_A> n) {
		N = n;
	}

	public List<citys_province_result_A> getO() {
		return O;
	}

	public void setO(List<citys_province_result_A> o) {
		O = o;
	}

	public List<citys_province_result_A> getP() {
		return P;
	}

	public void setP(List<citys_province_result_A> p) {
		P = p;
	}

	public List<citys_province_result_A> getQ() {
		return Q;
	}

	public void setQ(List<citys_province_result_A> q) {
		Q = q;
	}

	public List<citys_province_result_A> getR() {
		return R;
	}

	public void setR(List<citys_province_result_A> r) {
		R = r;
	}

	public List<citys_province_result_A> getS() {
		return S;
	}

	public void setS(List<citys_province_result_A> s) {
		S = s;
	}

	public List<citys_province_result_A> getT() {
		return T;
	}

	public void setT(List<citys_province_result_A> t) {
		T = t;
	}

	public List<citys_province_result_A> getU() {
		return U;
	}

	public void setU(List<citys_province_result_A> u) {
		U = u;
	}

	public List<citys_province_result_A> getV() {
		return V;
	}

	public void setV(List<citys_province_result_A> v) {
		V = v;
	}

	public List<citys_province_result_A> getW() {
		return W;
	}

	public void setW(List<citys_province_result_A> w) {
		W = w;
	}

	public List<citys_province_result_A> getX() {
		return X;
	}

	public void setX(List<citys_province_result_A> x) {
		X = x;
	}

	public List<citys_province_result_A> getY() {
		return Y;
	}

	public void setY(List<citys_province_result_A> y) {
		Y = y;
	}

	public List<citys_province_result_A> getZ() {
		return Z;
	}

	/**
	 * Last of the setters; like the rest it stores the reference as given, so a list shared with
	 * the caller stays shared.
	 */
	public void setZ(List<citys_province_result_A> z) {
		Z = z;
	}

	/**
	 * Static nested class, so entries can be created without an enclosing instance; all nine
	 * fields are Strings and start null, so a missing value shows as null rather than an empty
	 * string.
	 */
	public static class citys_province_result_A {
		public String city_code;
		public String city_name;
		public String abbr;
		/**
		 * engine and engineno, classa and classno, and regist and registno come in pairs of plain
		 * strings; nothing here links the two members of a pair.
		 */
		public String engine;
		public String engineno;
		public String classa;
		public String classno;
		public String regist;
		public String registno;

	}
}
